package com.fenraren.util;

/**
 * 月份文字开头的数字换成中文，如 "01月" 为 "一月"、"12月" 为 "十二月"。
 */
public class ConvertMonth {

	private ConvertMonth() {
	}

	public static String toChineseMonth(String month) {
		if (month == null) {
			return null;
		}
		int i = 0;
		while (i < month.length() && Character.isDigit(month.charAt(i))) {
			i++;
		}
		if (i == 0) {
			return month;
		}
		return CommonUtil.toChineseNumBer(Integer.parseInt(month.substring(0, i))) + month.substring(i);
	}
}
