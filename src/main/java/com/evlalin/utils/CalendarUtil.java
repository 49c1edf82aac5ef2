/*
 * Every answer comes from the device clock and default time zone, so results follow the current
 * month where the phone is.
 */
package com.evlalin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This month's calendar, for the sign-in page.
 */
public class CalendarUtil {

	/** The first day of this month, as "yyyyMMdd". */
	public static String getFirstDayOfThisMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Only the day is reset; the year and month stay the current ones.
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	/** The date's day of the week: 1 for Sunday to 7 for Saturday, its column in the calendar. */
	public static int getWeekInt(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/** Days from the first to the last day of this month: 30 in a 31-day month. */
	public static int getGapCount() {
		// getActualMaximum follows the real calendar, so February gives 27 or 28.
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
	}
}
