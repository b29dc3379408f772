// Wire encoding of the quote server stand-in (see QuoteServer).
package quoteserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.Deflater;

import quoteserver.Market.Bar;
import quoteserver.Market.Signal;
import quoteserver.Market.Symbol;

/**
 * Reply framing and record layouts of the quote protocol, mirroring the app's
 * com.stock.sdk.util.Tools: order 0 (M0) is big-endian, order 1 (M1) little-endian; text is GBK,
 * NUL-padded.
 */
final class Records {

	static final ByteOrder M0 = ByteOrder.BIG_ENDIAN;
	static final ByteOrder M1 = ByteOrder.LITTLE_ENDIAN;
	static final Charset GBK = Charset.forName("GBK");

	static final int QUOTE_SIZE = 212;
	static final int KLINE_SIZE = 40;
	static final int MINUTE_SIZE = 20;
	static final int SIGNAL_SIZE = 45;
	static final int CODE_SIZE = 32;

	/** Bodies of at least this many bytes go out as a zlib package, smaller ones raw (flag 1000). */
	static int compressAt = 512;

	private Records() {
	}

	static int int0(byte[] b, int offset) {
		return ByteBuffer.wrap(b, offset, 4).order(M0).getInt();
	}

	/** The 16-byte no-data reply: flag 0, total length 16. */
	static byte[] noData() {
		return header(0, 0, 0, 16).array();
	}

	/** Header (M0): flag, package size, record count (unused by the app), 16 + body length. */
	private static ByteBuffer header(int flag, int zipSize, int count, int length) {
		return ByteBuffer.allocate(16).order(M0).putInt(flag).putInt(zipSize).putInt(count).putInt(length);
	}

	/** The reply of count records: raw, or packed when the body is large. */
	static byte[] reply(byte[] body, int count, int size) {
		return reply(body, count, size, body.length >= compressAt);
	}

	/**
	 * Raw: header(1000, 0, count, 16+n) + body. Packed: header(1, package size, count, 16+n) + the
	 * package: 0 count and 2 record size (shorts, informational), 4 zipLength and 8 U = 16+n (M1),
	 * then zipLength bytes of zlib holding a 16-byte inner header and the body.
	 */
	static byte[] reply(byte[] body, int count, int size, boolean pack) {
		int length = 16 + body.length;
		if (!pack) {
			return concat(header(1000, 0, count, length).array(), body);
		}
		byte[] zip = deflate(concat(header(1000, 0, count, length).array(), body));
		ByteBuffer pkg = ByteBuffer.allocate(12 + zip.length).order(M1);
		pkg.putShort((short) count).putShort((short) size).putInt(zip.length).putInt(length).put(zip);
		return concat(header(1, pkg.capacity(), count, length).array(), pkg.array());
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] ret = new byte[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}

	private static void text(ByteBuffer b, String s, int length) {
		byte[] t = s.getBytes(GBK);
		byte[] field = new byte[length];
		System.arraycopy(t, 0, field, 0, Math.min(t.length, length));
		b.put(field);
	}

	/**
	 * QUOTE212 of a symbol on day d, all numbers in one order. Stocks get a five-level book around
	 * the last price; groups carry pbuy1 total return and pbuy2 month return (percent×1000), vbuy1
	 * days held and vbuy2 stocks held.
	 */
	static byte[] quote(Market m, Symbol s, int d, ByteOrder order) {
		long[] vbuy = new long[5];
		long[] vsell = new long[5];
		int[] pbuy = new int[5];
		int[] psell = new int[5];
		int price = s.close[d];
		if (s.type == Market.TYPE_STOCK) {
			long lots = Math.max(1, s.volume[d] / 2000);
			for (int k = 0; k < 5; k++) {
				pbuy[k] = Math.max(0, price - k * Market.TICK);
				psell[k] = price + (k + 1) * Market.TICK;
				vbuy[k] = pbuy[k] > 0 ? lots * (k + 2) / 2 + k : 0;
				vsell[k] = lots * (6 - k) / 2 + 3 * k;
			}
		} else if (s.type == Market.TYPE_GROUP) {
			pbuy[0] = m.totalReturn(s);
			pbuy[1] = m.monthReturn(s);
			vbuy[0] = m.daysHeld(s);
			vbuy[1] = s.held[d].length;
		}
		ByteBuffer b = ByteBuffer.allocate(QUOTE_SIZE).order(order);
		text(b, s.code, 6);
		text(b, s.name, 16);
		b.put((byte) s.exchange).put((byte) s.type);
		b.putLong(s.amount[d]).putLong(s.volume[d]);
		b.putInt(s.open[d]).putInt(s.prevClose(d)).putInt(s.high[d]).putInt(s.low[d]).putInt(price);
		for (int k = 0; k < 4; k++) {
			b.putLong(vbuy[k]);
		}
		for (int k = 0; k < 4; k++) {
			b.putInt(pbuy[k]);
		}
		for (int k = 0; k < 4; k++) {
			b.putLong(vsell[k]);
		}
		for (int k = 0; k < 4; k++) {
			b.putInt(psell[k]);
		}
		b.putInt(pbuy[4]).putLong(vbuy[4]).putInt(psell[4]).putLong(vsell[4]);
		long buyAll = 0;
		long sellAll = 0;
		for (int k = 0; k < 5; k++) {
			buyAll += vbuy[k];
			sellAll += vsell[k];
		}
		b.putLong(buyAll).putLong(sellAll);
		b.putInt(0).putInt(0).putInt(0);
		b.putInt(m.closeTime(d));
		return b.array();
	}

	/** KLINE40 (M1): date, time, amount, volume, open, close, high, low. */
	static void kline(ByteBuffer b, Bar bar) {
		b.putInt(bar.date).putInt(bar.time).putLong(bar.amount).putLong(bar.volume);
		b.putInt(bar.open).putInt(bar.close).putInt(bar.high).putInt(bar.low);
	}

	/** MIN20 (M1): cumulative amount, cumulative volume, price. */
	static void minute(ByteBuffer b, long amount, long volume, int price) {
		b.putLong(amount).putLong(volume).putInt(price);
	}

	/**
	 * SIG45 (ints M1): 0 iMarketType (1, A shares), 4 sIndName (the group's name, 20 bytes GBK), 24
	 * exchange of the stock, 25 symbol (6-byte code + NUL), 32 iPeriodType (0, daily bars), 33 nDate
	 * yyyyMMdd, 37 iBarIndexInDay (0: one bar a day), 41 iSignal (3 buy, 4 sell, 9 clear).
	 */
	static void signal(ByteBuffer b, Symbol group, Signal sig) {
		b.putInt(1);
		text(b, group.name, 20);
		b.put((byte) sig.stock.exchange);
		text(b, sig.stock.code, 7);
		b.put((byte) 0);
		b.putInt(sig.date).putInt(0).putInt(sig.signal);
	}

	/**
	 * CODE32, a record of the code table file (see net.HqCode in the app): 0 code (6 bytes ASCII),
	 * 6 name (16 bytes GBK, NUL-padded), 22 exchange (1 Shanghai, 0 Shenzhen), 23 type (1 stock,
	 * 18 SZ index, 30 SH index), 24 spell (8 bytes ASCII pinyin initials, NUL-padded).
	 */
	static void code(ByteBuffer b, Symbol s) {
		text(b, s.code, 6);
		text(b, s.name, 16);
		b.put((byte) s.exchange).put((byte) s.type);
		text(b, s.spell, 8);
	}
}
