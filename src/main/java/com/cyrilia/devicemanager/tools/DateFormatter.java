package com.cyrilia.devicemanager.tools;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 格式化时间的工具类
 * 
 */
public final class DateFormatter {

	static String fileName = "DateUtils.java";
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Returns only year, month and day joined by seperate; month and day are zero-padded to two
	 * digits, the year is not, and time of day is left out.
	 */
	public static String formatDate(Date date, String seperate) {

		GregorianCalendar gc = null;
		gc = new GregorianCalendar();
		gc.setTime(date);
		int year = gc.get(gc.YEAR);
		// Calendar months run 0 to 11, hence the +1.
		int month = gc.get(gc.MONTH) + 1;
		int day = gc.get(gc.DAY_OF_MONTH);
		int h = gc.get(gc.HOUR_OF_DAY);
		int m = gc.get(gc.MINUTE);
		int s = gc.get(gc.SECOND);

		StringBuilder s2 = new StringBuilder();
		s2.append(year).append(seperate);
		s2.append(pad(month)).append(seperate);
		s2.append(pad(day));

		return s2.toString();
	}

}
