package com.fenraren.util;

import java.text.SimpleDateFormat;

/**
 * 居民身份证号码校验：15 位（全数字，出生日期 yyMMdd）或 18 位（前 17 位数字、出生日期 yyyyMMdd、末位校验码）。
 */
public class IdcardValidator {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public IdcardValidator() {
	}

	public static boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		idcard = idcard.trim().toUpperCase();
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}") && isDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() != 18 || !idcard.substring(0, 17).matches("\\d{17}")
				|| !isDate(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK_CODE[sum % 11] == idcard.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setLenient(false);
			return sdf.parse(yyyyMMdd) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
