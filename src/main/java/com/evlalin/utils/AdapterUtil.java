/*
 * Converts layout sizes from dp to pixels.
 */
package com.evlalin.utils;

import android.content.Context;

public class AdapterUtil {

	/** Density-independent pixels to pixels, rounded. */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5, so 23.
		return (int) (dip * scale + 0.5f);
	}
}
