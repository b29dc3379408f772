package com.zentavan.soft.stock.util;

import java.io.InputStream;

public class SocketReadByte {

	public static byte[] readStream(InputStream inStream) throws Exception {
		int count = 0;
		// busy-wait until data is available
		while (count == 0) {
			count = inStream.available();
		}
		// A single read of however many bytes available() reported at that moment.
		byte[] b = new byte[count];
		inStream.read(b);
		return b;

	}

	public static byte[] filter(byte[] data) {
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				break;
			}
			count++;
		}

		// Keeps the bytes before the first zero: {65, 66, 0, 67} gives {65, 66}. With no zero, the
		// whole array is copied.
		byte[] ret = new byte[count];
		System.arraycopy(data, 0, ret, 0, count);
		return ret;
	}
}
