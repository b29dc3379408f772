/*
 * Stand-in for the app's market-data server (the binary quote protocol on TCP port 9010, which
 * com.stock.sdk.request.MSocket and the one-shot sockets of com.zentavan.soft.stock.net talk to).
 * It is not that server: it answers from a small made-up market (Market, one per JVM, which the
 * backend stand-in reads too). JDK only.
 *
 * Run alone:  java -cp <classes> quoteserver.QuoteServer [port [host]]   (default 127.0.0.1:9010)
 * In-process: QuoteServer.start(9010) returns once listening (daemon threads).
 */
package quoteserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import quoteserver.Market.Bar;
import quoteserver.Market.Signal;
import quoteserver.Market.Symbol;

/**
 * Accepts any number of connections; on each one it reads an 80-byte request, writes the whole
 * reply in one write, and loops until the client closes. Requests are told apart by the type at
 * 5..8 (M0) and, for type 1, byte 15 (0xFB = quantizing list).
 */
public final class QuoteServer {

	public static final int PORT = 9010;
	/** The file name of the code table (Binary file request). */
	public static final String CODE_FILE = "code.dat";

	private static final Map<Integer, QuoteServer> RUNNING = new HashMap<Integer, QuoteServer>();

	private final ServerSocket serverSocket;
	private final Market market;

	private QuoteServer(ServerSocket serverSocket, Market market) {
		this.serverSocket = serverSocket;
		this.market = market;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		String host = args.length > 1 ? args[1] : "127.0.0.1";
		start(host, port);
		System.out.println("quote server stand-in listening on " + host + ":" + port);
		new CountDownLatch(1).await();
	}

	/** Starts listening on 127.0.0.1:port; a port already served in this JVM returns that server. */
	public static QuoteServer start(int port) throws IOException {
		return start("127.0.0.1", port);
	}

	/** As start(port) on the given host; a port taken by someone else throws BindException. */
	public static synchronized QuoteServer start(String host, int port) throws IOException {
		QuoteServer server = RUNNING.get(port);
		if (server != null) {
			return server;
		}
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(host, port));
		server = new QuoteServer(socket, Market.get());
		RUNNING.put(port, server);
		final QuoteServer s = server;
		Thread accept = new Thread("quote-server-" + port) {
			@Override
			public void run() {
				s.acceptLoop();
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	private void acceptLoop() {
		while (true) {
			final Socket client;
			try {
				client = serverSocket.accept();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Thread t = new Thread("quote-client") {
				@Override
				public void run() {
					serve(client);
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket client) {
		try {
			client.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			OutputStream out = client.getOutputStream();
			byte[] frame = new byte[80];
			while (true) {
				in.readFully(frame);
				out.write(answer(frame));
				out.flush();
			}
		} catch (IOException e) {
			// the client closed or dropped the connection
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/** The whole reply to one 80-byte request. */
	byte[] answer(byte[] f) {
		try {
			String code = new String(f, 9, 6, Records.GBK).trim();
			int exchange = f[15];
			switch (Records.int0(f, 5)) {
			case 1:
				if (f[15] == (byte) 0xFB) {
					return holdings(code, Records.int0(f, 16), Records.int0(f, 20), Records.int0(f, 24));
				}
				return quote(code, exchange);
			case 264:
				return kline(code, exchange, 240, Records.int0(f, 20));
			case 259:
				return kline(code, exchange, Records.int0(f, 16), Records.int0(f, 20));
			case 0x1006:
				return minutes(code, exchange);
			case 8:
				return batch(f);
			case 104:
				return rank(Records.int0(f, 16), Records.int0(f, 20));
			case 0x1000002:
				int end = 40;
				while (end < 80 && f[end] != 0) {
					end++;
				}
				return file(new String(f, 40, end - 40, Records.GBK));
			default:
				return Records.noData();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Records.noData();
		}
	}

	/** Quote (type 1): one QUOTE212 (M0), never compressed. */
	private byte[] quote(String code, int exchange) {
		Symbol s = market.find(code, exchange);
		if (s == null) {
			return Records.noData();
		}
		return Records.reply(Records.quote(market, s, market.today(), Records.M0), 1, Records.QUOTE_SIZE, false);
	}

	/** K-line (264 daily, 259 with a period): the last num bars, oldest first, KLINE40 (M1). */
	private byte[] kline(String code, int exchange, int period, int num) {
		Symbol s = market.find(code, exchange);
		List<Bar> bars = s == null ? new ArrayList<Bar>() : market.kline(s, period, num);
		if (bars.isEmpty()) {
			return Records.noData();
		}
		ByteBuffer b = ByteBuffer.allocate(bars.size() * Records.KLINE_SIZE).order(Records.M1);
		for (Bar bar : bars) {
			Records.kline(b, bar);
		}
		return Records.reply(b.array(), bars.size(), Records.KLINE_SIZE);
	}

	/** Minute line (0x1006): today's 240 points, MIN20 (M1). */
	private byte[] minutes(String code, int exchange) {
		Symbol s = market.find(code, exchange);
		if (s == null || s.minPrice == null) {
			return Records.noData();
		}
		int m = Market.MINUTE_DAYS - 1;
		ByteBuffer b = ByteBuffer.allocate(Market.MINUTES * Records.MINUTE_SIZE).order(Records.M1);
		for (int i = 0; i < Market.MINUTES; i++) {
			Records.minute(b, s.minAmount[m][i], s.minVolume[m][i], s.minPrice[m][i]);
		}
		return Records.reply(b.array(), Market.MINUTES, Records.MINUTE_SIZE);
	}

	/**
	 * Batch (8): the code area is frame[10..15], then 16..39 in 4-byte groups each reversed, then
	 * 40..79; it holds 7-byte items 'H' (exchange 1) or 'Z' (0) + code up to the first NUL. Unknown
	 * codes are skipped. QUOTE212 records (M1).
	 */
	private byte[] batch(byte[] f) {
		byte[] codes = new byte[70];
		for (int i = 0; i < 70; i++) {
			if (i >= 6 && i < 30) {
				int group = (i - 6) / 4;
				codes[i] = f[16 + group * 4 + 3 - (i - 6) % 4];
			} else {
				codes[i] = f[10 + i];
			}
		}
		int length = 0;
		while (length < 70 && codes[length] != 0) {
			length++;
		}
		List<byte[]> records = new ArrayList<byte[]>();
		for (int i = 0; i + 7 <= length; i += 7) {
			int exchange = codes[i] == 'H' ? 1 : codes[i] == 'Z' ? 0 : -1;
			Symbol s = market.find(new String(codes, i + 1, 6, Records.GBK), exchange);
			if (s != null) {
				records.add(Records.quote(market, s, market.today(), Records.M1));
			}
		}
		if (records.isEmpty()) {
			return Records.noData();
		}
		return Records.reply(join(records), records.size(), Records.QUOTE_SIZE);
	}

	/** SH rank (104): size stocks from position by change ratio, highest first; always packed. */
	private byte[] rank(int position, int size) {
		List<Symbol> all = market.rank();
		List<byte[]> records = new ArrayList<byte[]>();
		for (int i = Math.max(0, position); i < all.size() && i < position + size; i++) {
			records.add(Records.quote(market, all.get(i), market.today(), Records.M0));
		}
		return Records.reply(join(records), records.size(), Records.QUOTE_SIZE, true);
	}

	/**
	 * Quantizing list (type 1, byte 15 = 0xFB): the group's holdings after the close of the last
	 * trading day on or before date, size rows from position, as QUOTE212 (M0) of that day.
	 */
	private byte[] holdings(String code, int date, int size, int position) {
		Symbol group = market.findGroup(code);
		if (group == null) {
			return Records.noData();
		}
		List<Symbol> held = market.holdings(group, date);
		int d = market.dayOf(date);
		List<byte[]> records = new ArrayList<byte[]>();
		for (int i = Math.max(0, position); i < held.size() && i < position + size; i++) {
			records.add(Records.quote(market, held.get(i), d, Records.M0));
		}
		if (records.isEmpty()) {
			return Records.noData();
		}
		return Records.reply(join(records), records.size(), Records.QUOTE_SIZE);
	}

	/** Binary file (0x1000002): "code.dat" (CODE32 records) or "<group>.sig" (SIG45 records). */
	private byte[] file(String name) {
		if (name.equalsIgnoreCase(CODE_FILE)) {
			List<Symbol> table = market.codeTable();
			ByteBuffer b = ByteBuffer.allocate(table.size() * Records.CODE_SIZE).order(Records.M1);
			for (Symbol s : table) {
				Records.code(b, s);
			}
			return Records.reply(b.array(), table.size(), Records.CODE_SIZE);
		}
		Symbol group = name.toLowerCase().endsWith(".sig")
				? market.findGroup(name.substring(0, name.length() - 4)) : null;
		if (group == null) {
			return Records.noData();
		}
		ByteBuffer b = ByteBuffer.allocate(group.signals.size() * Records.SIGNAL_SIZE).order(Records.M1);
		for (Signal sig : group.signals) {
			Records.signal(b, group, sig);
		}
		// an empty list still goes out as a package, which the app reads as "no signals"
		return Records.reply(b.array(), group.signals.size(), Records.SIGNAL_SIZE,
				group.signals.isEmpty() || b.capacity() >= Records.compressAt);
	}

	private static byte[] join(List<byte[]> records) {
		ByteBuffer b = ByteBuffer.allocate(records.size() * Records.QUOTE_SIZE);
		for (byte[] r : records) {
			b.put(r);
		}
		return b.array();
	}
}
