package com.fenraren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的解析与格式化。
 */
public class DateUitls {

	/** 日期格式统一使用的区域 */
	public static final java.util.Locale Locale = java.util.Locale.CHINA;

	/** getDateFromStr 依次尝试的格式 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyyMMdd" };

	private DateUitls() {
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale).format(date);
	}

	public static Date parse(String date, String pattern) throws ParseException {
		if (date == null) {
			throw new ParseException("null", 0);
		}
		return new SimpleDateFormat(pattern, Locale).parse(date);
	}

	/** 把 time 从 fromPattern 换成 toPattern，解析不了时原样返回 */
	public static String translate(String time, String fromPattern, String toPattern) {
		try {
			return format(parse(time, fromPattern), toPattern);
		} catch (ParseException e) {
			return time;
		}
	}

	/** 按常用格式解析，解析不了时返回 null */
	public static Date getDateFromStr(String date) {
		if (date == null) {
			return null;
		}
		for (String pattern : PATTERNS) {
			if (date.length() == pattern.length()) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale);
					sdf.setLenient(false);
					return sdf.parse(date);
				} catch (ParseException e) {
					// 换下一个格式
				}
			}
		}
		return null;
	}

	/** start <= date <= end；任一为空时为 false */
	public static boolean isInTheMid(Date start, Date date, Date end) {
		if (start == null || date == null || end == null) {
			return false;
		}
		return !date.before(start) && !date.after(end);
	}
}
