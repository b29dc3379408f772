package com.stock.sdk.util;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Arrays;

public class SocketReadByte {
	
	public static byte[] readStream(InputStream inStream) throws Exception {
		// read blocks until data arrives (or the socket's timeout), and -1 is the end of the stream
		byte[] buffer = new byte[Math.max(inStream.available(), 1)];
		int count = inStream.read(buffer);
		if (count < 0) {
			throw new EOFException();
		}
		return Arrays.copyOf(buffer, count);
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
