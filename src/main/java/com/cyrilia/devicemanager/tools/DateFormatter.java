/*
 * Formats a Date as year, month and day joined by a caller-given separator, using the default
 * calendar and time zone. The result holds the date only.
 */
package com.cyrilia.devicemanager.tools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 格式化时间的工具类
 * 
 */
public final class DateFormatter {

	static String fileName = "DateUtils.java";
	/**
	 * Left-pads to two digits: 7 gives "07", and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	public static String formatDate(Date date, String seperate) {

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		int year = gc.get(Calendar.YEAR);
		// Calendar months count from zero, so adding 1 gives 1 to 12.
		int month = gc.get(Calendar.MONTH) + 1;
		int day = gc.get(Calendar.DAY_OF_MONTH);
		int h = gc.get(Calendar.HOUR_OF_DAY);
		int m = gc.get(Calendar.MINUTE);
		int s = gc.get(Calendar.SECOND);

		StringBuilder s2 = new StringBuilder();
		s2.append(year).append(seperate);
		s2.append(pad(month)).append(seperate);
		s2.append(pad(day));

		// With separator "-" the shape is yyyy-MM-dd, so month 3 and day 5 give "-03-05" after the
		// year.
		return s2.toString();
	}

}
