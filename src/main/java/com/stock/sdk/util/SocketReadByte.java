package com.stock.sdk.util;

import java.io.InputStream;

public class SocketReadByte {
	
	public static byte[] readStream(InputStream inStream) throws Exception {
		int count = 0;
		while (count == 0) {
			count = inStream.available();
		}
		byte[] buffer = new byte[count];
		inStream.read(buffer);
		return buffer;
	}
	
	/**
	 * Keeps bytes up to the first zero; no zero copies everything, and a leading zero gives an
	 * empty array.
	 */
	public static byte[] filter(byte[] data) {
		int length = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == 0) {
				break;
			} else {
				length++;
			}
		}
		byte[] ret = new byte[length];
		System.arraycopy(data, 0, ret, 0, length);
		return ret;
	}
	
}
