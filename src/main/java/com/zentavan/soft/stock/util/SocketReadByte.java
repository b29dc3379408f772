package com.zentavan.soft.stock.util;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Arrays;

public class SocketReadByte {

	public static byte[] readStream(InputStream inStream) throws Exception {
		// A single read of the bytes available() reports, at least one: it blocks until data
		// arrives (or the socket's timeout), and -1 is the end of the stream.
		byte[] b = new byte[Math.max(inStream.available(), 1)];
		int count = inStream.read(b);
		if (count < 0) {
			throw new EOFException();
		}
		return Arrays.copyOf(b, count);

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
