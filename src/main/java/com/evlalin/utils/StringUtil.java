/*
 * One text helper that rewrites full-width characters in a copy of the input.
 */
package com.evlalin.utils;

public class StringUtil {

	/**
	 * Full-width to half-width (DBC case) characters: U+3000 becomes a space and U+FF01..U+FF5E move
	 * down to ASCII, so that a TextView wraps the text evenly.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// The shift is the gap between the two blocks: U+FF21 minus 65248 is 65, the
				// letter A.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
