package com.zentavan.soft.stock.util;

public class StrUtil {

	/**
	 * Masks the middle of an 11-digit mobile number, e.g. 138****1234; other text is returned as
	 * it is.
	 */
	public static String toFilterMobile(String str) {
		if (str != null && str.matches("\\d{11}")) {
			return str.substring(0, 3) + "****" + str.substring(7);
		}
		return str;
	}
}
