/*
 * Compares BigDecimal values with compareTo, so scale never changes a result.
 */
package com.evlalin.utils;

import java.math.BigDecimal;

public class MathUtil {

	/** a > b */
	public static boolean gt(BigDecimal a, BigDecimal b) {
		return a.compareTo(b) > 0;
	}

	public static boolean gt(BigDecimal a, int b) {
		// The int becomes an exact BigDecimal, so gt(a, 0) tests for a strictly positive amount.
		return gt(a, new BigDecimal(b));
	}

	/** a == b by value, whatever the scale (1.00 equals 1). */
	public static boolean eq(BigDecimal a, int b) {
		return a.compareTo(new BigDecimal(b)) == 0;
	}
}
