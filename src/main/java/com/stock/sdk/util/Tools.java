package com.stock.sdk.util;

import java.nio.charset.Charset;

/**
 * Byte helpers of the quote protocol. order 0: network order (big-endian), used by the requests
 * and the 16-byte reply headers; order 1: little-endian, used by the packed records.
 */
public class Tools {

	private static final Charset GBK = Charset.forName("GBK");

	public static byte[] int2bytes(int value, int order) {
		byte[] ret = new byte[4];
		for (int i = 0; i < 4; i++) {
			int shift = order == 0 ? 24 - 8 * i : 8 * i;
			ret[i] = (byte) (value >>> shift);
		}
		return ret;
	}

	public static int bytes2int(byte[] b, int order) {
		return (int) bytes2long(b, 4, order);
	}

	public static long bytes2long(byte[] b, int order) {
		return bytes2long(b, 8, order);
	}

	private static long bytes2long(byte[] b, int len, int order) {
		long ret = 0;
		for (int i = 0; i < len; i++) {
			int idx = order == 0 ? i : len - 1 - i;
			ret = (ret << 8) | (b[idx] & 0xff);
		}
		return ret;
	}

	public static byte[] string2bytes(String s) {
		return s.getBytes(GBK);
	}

	public static String bytes2string(byte[] b) {
		return new String(b, GBK);
	}
}
