/*
 * Maps a six-character key to one of two drawable sets: a circular mark or a rectangular
 * introduction image. Each set lives in its own static map that is filled on first use, and each
 * has a fixed fallback drawable.
 */
package com.evlalin.utils;

import com.evlalin.R;

import java.util.HashMap;

public class DataUtil {

	private static HashMap<String, Integer> stagingCircleMarkMap = null;

	private static HashMap<String, Integer> stagingRectangelMarkMap = null;
	public static int getStagingMarkMap(String colorKey)
	{
		if (stagingCircleMarkMap == null)
		{
			stagingCircleMarkMap = new HashMap<String, Integer>();
			stagingCircleMarkMap.put("fbbb3c", R.drawable.staging_mark_1);
			stagingCircleMarkMap.put("4bbde1", R.drawable.staging_mark_2);
			stagingCircleMarkMap.put("53c188", R.drawable.staging_mark_3);
			stagingCircleMarkMap.put("aad376", R.drawable.staging_mark_4);
			stagingCircleMarkMap.put("dc3a56", R.drawable.staging_mark_5);
			stagingCircleMarkMap.put("11a8ab", R.drawable.staging_mark_6);
		}
		Integer res = stagingCircleMarkMap.get(colorKey);
		// A null or unknown key falls back to staging_mark_1, which is the same drawable that
		// "fbbb3c" maps to.
		if (res == null)
		{
			res = R.drawable.staging_mark_1;
		}
		return res;
	}
	
	public static int getStagingRectangleMarkMap(String colorKey)
	{
		if (stagingRectangelMarkMap == null)
		{
			stagingRectangelMarkMap = new HashMap<String, Integer>();
			// The same six keys map to differently numbered drawables than in the circle map. For
			// example, "fbbb3c" gives staging_introduction_2 here but staging_mark_1 there.
			stagingRectangelMarkMap.put("fbbb3c", R.drawable.staging_introduction_2);
			stagingRectangelMarkMap.put("4bbde1", R.drawable.staging_introduction_1);
			stagingRectangelMarkMap.put("53c188", R.drawable.staging_introduction_5);
			stagingRectangelMarkMap.put("aad376", R.drawable.staging_introduction_3);
			stagingRectangelMarkMap.put("dc3a56", R.drawable.staging_introduction_6);
			stagingRectangelMarkMap.put("11a8ab", R.drawable.staging_introduction_4);
		}
		Integer res = stagingRectangelMarkMap.get(colorKey);
		if (res == null)
		{
			// The fallback here is staging_introduction_5, which is the entry for "53c188", not
			// the one for the first key.
			res = R.drawable.staging_introduction_5;
		}
		return res;
	}
}
