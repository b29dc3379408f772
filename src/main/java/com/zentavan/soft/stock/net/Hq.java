/*
 * Builds an 80-byte request for one security's quote and sends it over a fresh TCP socket to
 * Constants.server1 on port 9010. It then reads a 16-byte reply head, whose first and last ints
 * decide whether a 212-byte quote body follows. If a body follows, sendReqQuote gathers it in
 * chunks and setStockQuote decodes it by fixed offsets into a QuoteModel. Both methods are static
 * and keep no state between calls.
 */
package com.zentavan.soft.stock.net;

import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.util.Constants;
import com.zentavan.soft.stock.util.SocketReadByte;
import com.zentavan.soft.stock.util.Tools;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * Socket client for one quote request per call. Each call opens its own connection and closes it
 * on every return and exception.
 */
public class Hq {

	/**
	 * 请求单只证券的实时报价
	 * 
	 * @param code
	 * @param exchange
	 * @param type
	 * @return QuoteModel 实时快照，无数据时返回null
	 * @throws Exception
	 */
	public static QuoteModel sendReqQuote(String code, byte exchange, byte type) throws Exception {

		byte[] reqHead = new byte[80];
		byte[] bodyHead = new byte[16]; // 返回数据
		byte[] result = null;
		QuoteModel info = null;
		// The identifier 1000 fills bytes 0–3 and the version 1 fills bytes 5–8. Byte 4 is skipped
		// and stays zero.
		byte[] id = Tools.int2bytes(1000, 0);
		byte[] wlc5_version = Tools.int2bytes(1, 0);
		reqHead[0] = id[0];
		reqHead[1] = id[1];
		reqHead[2] = id[2];
		reqHead[3] = id[3];
		reqHead[5] = wlc5_version[0];
		reqHead[6] = wlc5_version[1];
		reqHead[7] = wlc5_version[2];
		reqHead[8] = wlc5_version[3];

		// 证券代码
		result = Tools.string2bytes(code);
		// Only the first six bytes of the encoded code are sent, so a longer code is cut to six. A
		// code that encodes to fewer than six bytes throws ArrayIndexOutOfBoundsException.
		reqHead[9] = result[0];
		reqHead[10] = result[1];
		reqHead[11] = result[2];
		reqHead[12] = result[3];
		reqHead[13] = result[4];
		reqHead[14] = result[5];

		reqHead[15] = exchange;

		// 报价数
		reqHead[16] = wlc5_version[0];
		reqHead[17] = wlc5_version[1];
		reqHead[18] = wlc5_version[2];
		reqHead[19] = wlc5_version[3];

		// 数据长度
		reqHead[20] = wlc5_version[0];
		reqHead[21] = wlc5_version[1];
		reqHead[22] = wlc5_version[2];
		reqHead[23] = wlc5_version[3];
		// The count field at bytes 16–19 and the length field at 20–23 both copy the version
		// bytes, so each holds 1. Bytes 24–79 are never set and go out as zeros.
		Socket sender = new Socket(Constants.server1, 9010);
		try {
		// A blocking read that waits longer than 3000 ms throws SocketTimeoutException out of this
		// method.
		sender.setSoTimeout(3000);
		OutputStream os = sender.getOutputStream();
		os.write(reqHead);
		InputStream is = sender.getInputStream();
		os.flush();

		// 读取16字节的应答头
		new DataInputStream(is).readFully(bodyHead, 0, 16);

		// readFully above fills all 16 head bytes or throws EOFException, so a partial head is
		// never parsed. This four-byte buffer is reused for each head field, and each copy
		// overwrites all four bytes.
		byte[] bytes = new byte[4];
		System.arraycopy(bodyHead, 0, bytes, 0, 4);
		int error_code = Tools.bytes2int(bytes, 0);
		if (error_code == 0) {
			// 服务器无数据
			os.close();
			sender.close();
		} else {
			System.arraycopy(bodyHead, 4, bytes, 0, 4);

			System.arraycopy(bodyHead, 8, bytes, 0, 4);

			// 数据块长度
			System.arraycopy(bodyHead, 12, bytes, 0, 4);
			int read_byte_count = Tools.bytes2int(bytes, 0);

			// 数据块长度为16时没有报价数据，否则阻塞读满212字节的报价体
			if (read_byte_count == 16) {
				os.close();
				sender.close();
			} else {
				// 数据缓存
				byte[] data;
				byte[] body = new byte[212];
				int read_already_count = 0;
				// Any length other than 16 leads here, even one far from 212. If the chunks
				// together pass 212 bytes, arraycopy throws IndexOutOfBoundsException before the
				// count is raised.
				while (read_already_count < 212) {
					data = SocketReadByte.readStream(is);
					System.arraycopy(data, 0, body, read_already_count, data.length);
					read_already_count += data.length;
				}
				info = setStockQuote(body);
				os.close();
				sender.close();
				return info;

			}
		}

		// Reached after either no-data case: a zero status or a block length of 16.
		return null;
		} finally {
			// closing the socket closes its streams too, on every return and exception
			sender.close();
		}
	}

	/**
	 * 解析报价数据
	 * 
	 * @param array
	 *            212字节的报价体
	 * @return 解析得到的报价
	 * @throws UnsupportedEncodingException
	 */
	public static QuoteModel setStockQuote(byte array[]) throws UnsupportedEncodingException {
		QuoteModel quote = new QuoteModel();
		int i = 0;
		// Offsets: code 0–5, name 6–21, exchange 22, type 23, amount 24–31, volume 32–39, five int
		// prices 40–59, then the order book, reserved ints 196–207 and time 208–211, 212 bytes in
		// all. A shorter array makes arraycopy throw.
		byte[] code = new byte[6];
		System.arraycopy(array, i, code, 0, code.length);
		String temp_str = Tools.bytes2string(code);
		quote.setSymbolCode(temp_str);
		i += 6;// 6

		// 证券名称
		byte[] name = new byte[16];
		System.arraycopy(array, i, name, 0, name.length);
		// The name bytes pass through SocketReadByte.filter and are decoded as GBK.
		temp_str = new String(SocketReadByte.filter(name), "gbk").toString();
		quote.setSymbolName(temp_str);
		i += 16;// 22

		quote.setExchange(array[i]); // 交易市场
		i += 1;// 23

		quote.setType(array[i]); // 证券类别
		i += 1;// 24

		// temp_byte serves every long field and temp_byte_1 every int field. Each copy overwrites
		// the whole buffer, so no bytes carry over between fields.
		byte[] temp_byte = new byte[8];
		System.arraycopy(array, i, temp_byte, 0, 8);
		long temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setAmount(temp_long);
		i += 8;// 32

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVolume(temp_long);// 总手
		i += 8;// 40

		byte[] temp_byte_1 = new byte[4];
		System.arraycopy(array, i, temp_byte_1, 0, 4);
		int temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setOpenprice(temp_int);// 开盘价
		i += 4;// 44

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setCloseprice(temp_int);
		i += 4;// 48

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setHighprice(temp_int);
		i += 4;// 52

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setLowprice(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setNewprice(temp_int);// 最新
		i += 4;

		// For levels 1 to 4, each side stores all four volumes and then all four prices: buy at
		// 60–107, then sell at 108–155.
		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVbuy1(temp_long); // 买1量
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVbuy2(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVbuy3(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVbuy4(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPbuy1(temp_int); // 买1价
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPbuy2(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPbuy3(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPbuy4(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVsell1(temp_long); // 卖1量
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVsell2(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVsell3(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVsell4(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPsell1(temp_int); // 卖1价
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPsell2(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPsell3(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPsell4(temp_int);
		i += 4;

		// Level 5 puts the price before the volume, buy at 156–167 and then sell at 168–179,
		// followed by the total volumes at 180–195.
		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPbuy5(temp_int); // 买5价
		i += 4;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVbuy5(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setPsell5(temp_int); // 卖5价
		i += 4;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVsell5(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVbuyAll(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte, 0, 8);
		temp_long = Tools.bytes2long(temp_byte, 0);
		quote.setVsellAll(temp_long);
		i += 8;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setReserved1(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setReserved2(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		quote.setReserved3(temp_int);
		i += 4;

		System.arraycopy(array, i, temp_byte_1, 0, 4);
		temp_int = Tools.bytes2int(temp_byte_1, 0);
		// StockGroupDetailModel treats this last int as a time in seconds.
		quote.setTime(temp_int);
		return quote;
	}
}
