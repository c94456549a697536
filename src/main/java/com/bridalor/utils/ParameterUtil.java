/*
 * Adds through BigDecimal.valueOf, which takes each double's shortest decimal form, so 0.1 + 0.2
 * gives 0.3, not 0.30000000000000004.
 */
package com.bridalor.utils;

import java.math.BigDecimal;

/** Adds coordinates and offsets in decimal, so that 0.1 + 0.2 stays 0.3. */
public class ParameterUtil {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static float addFloat(float v1, float v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).floatValue();
    }
}
