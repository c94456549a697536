/*
 * Declares a raw HashMap subtype that adds no members of its own.
 */
package com.dordalix.hbsdrone.file;

import java.util.HashMap;

public class ParameterMetadataMap extends HashMap{}
