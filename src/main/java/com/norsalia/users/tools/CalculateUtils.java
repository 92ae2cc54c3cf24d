/*
 * add and sub go through BigDecimal.valueOf, which uses the double's shortest decimal text, so
 * add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004. mul parses decimal strings directly.
 */
package com.norsalia.users.tools;

import java.math.BigDecimal;

/** Exact decimal arithmetic for prices. */
public class CalculateUtils {
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).doubleValue();
    }
}
