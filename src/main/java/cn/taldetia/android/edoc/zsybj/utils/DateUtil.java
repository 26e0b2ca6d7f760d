/*
 * Converts between Date and strings with SimpleDateFormat, shifts a date string by a number of
 * days, and maps a date to a weekday key. When the pattern argument is null or blank, every method
 * falls back to the shared default pattern. A new formatter is built on each call.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * This field is public and mutable, so changing it changes the default pattern for every
	 * method here.
	 */
	public static String dateFormatStr = "MM-dd";

	public static void main(String[] args) throws ParseException {
		String dateStr = addDateDay(null, "2015-09-25", 1);
		System.out.println(dateStr);

		System.out.println(formatDateToStr(null, new Date()));

		System.out.println(getWeekOfDate(new Date()));
		System.out.println(getWeekOfDate(formatStrToDate(null, "2015-09-26")));
	}

	public static String formatDateToStr(String formatStr, Date date)
			throws ParseException {
		String pattern = dateFormatStr;
		if (formatStr != null && !"".equals(formatStr.trim())) {
			pattern = formatStr;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static Date formatStrToDate(String formatStr, String dateStr)
			throws ParseException {
		String pattern = dateFormatStr;
		if (formatStr != null && !"".equals(formatStr.trim())) {
			pattern = formatStr;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.parse(dateStr);
	}

	/**
	 * Calendar's DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Sunday therefore gives index 0
	 * and "add7", and Monday gives index 1 and "add1". A null date uses the current time.
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekOfDays = { "add7", "add1", "add2", "add3", "add4", "add5",
				"add6" };
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekOfDays[w];
	}

	/**
	 * The string is parsed and reformatted with the same pattern. Calendar.add rolls over month
	 * and year, so day 31 plus 1 becomes day 1 of the next month. A negative number moves back.
	 */
	public static String addDateDay(String formatStr, String strDate, int number)
			throws ParseException {
		String pattern = dateFormatStr;
		if (formatStr != null && !"".equals(formatStr.trim())) {
			pattern = formatStr;
		}

		Date date = new SimpleDateFormat(pattern).parse(strDate);

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, number);
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}
}
