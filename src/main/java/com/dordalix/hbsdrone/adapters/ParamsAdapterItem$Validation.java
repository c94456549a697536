package com.dordalix.hbsdrone.adapters;

/**
 * NA means nothing could be checked: no usable metadata or unparseable text.
 */
public enum ParamsAdapterItem$Validation {
    NA, INVALID, VALID
}
