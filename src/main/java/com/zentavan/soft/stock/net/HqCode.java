package com.zentavan.soft.stock.net;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.stock.sdk.request.BinaryRequest;
import com.stock.sdk.util.ZipUtil;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.util.Constants;
import com.zentavan.soft.stock.util.SocketReadByte;
import com.zentavan.soft.stock.util.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the code table (t_code) from the quote server: the Binary file request (type
 * 0x1000002, byte 4 = 3, name from offset 40) for the file "code.dat", on a one-shot socket.
 * The reply is the usual 16-byte header (flag 0 = no data, 1000 = raw body of length-16 bytes,
 * otherwise a zlib package of zipSize bytes) holding 32-byte records:
 * 0 code (6 bytes ASCII), 6 name (16 bytes GBK, NUL-padded), 22 exchange (1 = 上证, 0 = 深证),
 * 23 type (30 = SH index, 18 = SZ index, otherwise a stock), 24 spell (8 bytes ASCII, NUL-padded).
 */
public class HqCode {

	private static final String FILE_NAME = "code.dat";
	private static final int RECORD_SIZE = 32;

	/** Replaces t_code with the server's table; the table is left as it was if anything fails. */
	public static void downloadCodes() throws IOException {
		byte[] body = readFile(FILE_NAME);
		List<StockCodeModel> codes = new ArrayList<StockCodeModel>();
		for (int pos = 0; pos + RECORD_SIZE <= body.length; pos += RECORD_SIZE) {
			StockCodeModel code = new StockCodeModel();
			code.setSymbolCode(text(body, pos, 6));
			code.setSymbolName(text(body, pos + 6, 16));
			code.setExchange(body[pos + 22]);
			code.setSymbolType(body[pos + 23]);
			code.setSymbolSpell(text(body, pos + 24, 8));
			codes.add(code);
		}
		ActiveAndroid.beginTransaction();
		try {
			new Delete().from(StockCodeModel.class).execute();
			for (StockCodeModel code : codes) {
				code.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/** The records of a server file, raw or unpacked; IOException when the server has none. */
	private static byte[] readFile(String name) throws IOException {
		Socket s = new Socket(Constants.server1, 9010);
		try {
			s.setSoTimeout(3000);
			OutputStream os = s.getOutputStream();
			os.write(new BinaryRequest(name).getBytes());
			os.flush();
			DataInputStream is = new DataInputStream(s.getInputStream());
			byte[] head = new byte[16];
			is.readFully(head);
			int flag = Tools.bytes2int(copy(head, 0, 4), 0);
			int zipSize = Tools.bytes2int(copy(head, 4, 4), 0);
			int length = Tools.bytes2int(copy(head, 12, 4), 0);
			if (flag == 0) {
				throw new IOException("no file " + name);
			}
			if (flag == 1000) {
				if (length < 16) {
					throw new IOException("bad length of " + name);
				}
				byte[] body = new byte[length - 16];
				is.readFully(body);
				return body;
			}
			// package: 4 zipLength and 8 unzipped length (order 1), zlib data from 12; the
			// unzipped data starts with a 16-byte header
			if (zipSize < 12) {
				throw new IOException("bad package of " + name);
			}
			byte[] pkg = new byte[zipSize];
			is.readFully(pkg);
			int zipLength = Tools.bytes2int(copy(pkg, 4, 4), 1);
			int unzipLength = Tools.bytes2int(copy(pkg, 8, 4), 1);
			if (zipLength < 0 || zipLength > zipSize - 12) {
				throw new IOException("bad package of " + name);
			}
			byte[] unzipped = ZipUtil.unZipByte(copy(pkg, 12, zipLength));
			if (unzipLength < 16 || unzipLength > unzipped.length) {
				throw new IOException("bad package of " + name);
			}
			return copy(unzipped, 16, unzipLength - 16);
		} finally {
			s.close();
		}
	}

	private static byte[] copy(byte[] b, int from, int length) {
		byte[] ret = new byte[length];
		System.arraycopy(b, from, ret, 0, length);
		return ret;
	}

	private static String text(byte[] b, int from, int length) {
		return Tools.bytes2string(SocketReadByte.filter(copy(b, from, length))).trim();
	}
}
