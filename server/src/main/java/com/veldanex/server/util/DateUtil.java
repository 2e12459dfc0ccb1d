/*
 * Formats a Date with a given SimpleDateFormat pattern, creating a new formatter for each call.
 */
package com.veldanex.server.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getStringDateAsFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getDefaultDateFormat(Date date) {
		return getStringDateAsFormat(date, "yyyy-MM-dd HH:mm:ss");
	}
}
