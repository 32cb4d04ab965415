/*
 * Converts between epoch milliseconds, Date and text with SimpleDateFormat in the default locale
 * and time zone; each call builds its own formatter objects, so no formatter is shared between
 * threads.
 */
package com.elvino.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期和文字之间的转换.
 */
public class DateUtils {
	public static String dateToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** 读不出时返回原文 */
	public static String formatStringDate(String date, String fromPattern, String toPattern) {
		try {
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Unlike formatStringDate, this passes ParseException to the caller instead of falling back.
	 */
	public static long strDateToTimeMillis(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date).getTime();
	}
}
