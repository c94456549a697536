package com.dordalix.hbsdrone.utils;

/**
 * A custom toast that the flight screens keep a field of; none of them creates or shows one, so
 * the class holds nothing.
 */
public class CToast {
}
