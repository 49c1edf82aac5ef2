/*
 * Formats time values in three ways: seconds into an hours:minutes:seconds string, a millisecond
 * timestamp into a yyyyMM integer, and the current year as an integer.
 */
package com.evlalin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static String second2Time(long second) {
		String ret = "";
		try {
			if (second < 0) {
				ret = "-- : -- : --";
			} else {
				// Hours do not wrap at 24, so 3725 seconds gives "01 : 02 : 05" and 90000 seconds
				// gives "25 : 00 : 00".
				long hour = second / 3600;
				long rest = second % 3600;
				long min = rest / 60;
				rest = rest % 60;
				ret = String.format("%02d : %02d : %02d", hour, min, rest);
			}
		} catch (Exception e) {
			ret = "-- : -- : --";
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 时间戳转换 format => yyyyMM
	 * 
	 * @param timeMills
	 *            时间戳
	 * @return 转换后日期 yyyyMM
	 */
	public static int timeMills2Date(long timeMills) {
		// The timestamp is formatted in the default time zone, and the parsed int equals
		// year*100+month.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMills);
		String time = formatter.format(calendar.getTime());
		return Integer.parseInt(time);
	}

	public static int getYear() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		String time = formatter.format(new Date());
		return Integer.parseInt(time);
	}
}
