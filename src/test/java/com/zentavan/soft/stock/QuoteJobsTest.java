/*
 * Drives the logged-in app's quote jobs and checks each reply against Market, the quote server's
 * data, for the same symbol and day. Each test logs in through AppFlow and then either starts a
 * command or posts a request on the default EventBus. It then polls with AppFlow.waitFor until the
 * reply lands in a one-slot array, in a broadcast receiver's slot, or in the Events map. Events is
 * registered before each test and unregistered after it, and AppFlow.finish then ends the app so
 * that tests share no running state. Symbols are identified throughout by code together with
 * exchange number.
 */
package com.zentavan.soft.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.activeandroid.query.Select;
import com.stock.sdk.event.DataEvent;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.MinuteLineModel;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.MyStockListModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.model.SignalModel;
import com.stock.sdk.request.BinaryRequest;
import com.stock.sdk.request.KLineRequest;
import com.stock.sdk.request.MinRequest;
import com.stock.sdk.request.QuantizingSymbolListRequest;
import com.zentavan.soft.stock.command.CommandReqBatchQuote;
import com.zentavan.soft.stock.command.CommandReqQuote;
import com.zentavan.soft.stock.command.CommandReqRankQuote;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.AlertModel;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;
import quoteserver.Market;
import quoteserver.Market.Bar;
import quoteserver.Market.Symbol;

/** The quote jobs through the StockService and MainService the app starts, against the quote server. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

	/**
	 * Source of every expected value; replies are compared with the arrays this returns for a
	 * symbol and a day index.
	 */
	private final Market market = Market.get();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Registered on the default bus in setUp, so DataEvent replies to requests posted in a test
	 * are collected here.
	 */
	private final Events events = new Events();

	/** DataEvents of the quote socket, by type and symbol (code + exchange). */
	public static class Events {
		/**
		 * Concurrent because onEvent can run on the thread that posts the event while the test
		 * thread polls in event(); a K-line reply for 600036 on exchange 1 is stored under
		 * "kline6000361".
		 */
		final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

		public void onEvent(DataEvent event) {
			// A later event with the same type and symbol replaces the earlier value, so a key
			// holds only the newest reply.
			values.put(event.getDataType() + event.getSymbol(), event.getValue());
		}
	}

	@Before
	public void setUp() {
		// Registered before any request is posted, so a reply that arrives quickly is still
		// recorded.
		EventBus.getDefault().register(events);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(events);
		// Unregistered first, so events raised while the app shuts down are not stored in this
		// test's map.
		AppFlow.finish();
	}

	@Test
	public void quote() throws Exception {
		AppFlow.loginToMain();
		StockCodeModel code = new StockCodeModel();
		code.setSymbolCode("600519");
		code.setExchange(1);
		// One-slot array so the anonymous listener can hand the quote out; waitFor polls until the
		// slot is non-null.
		final QuoteModel[] got = new QuoteModel[1];
		CommandReqQuote command = new CommandReqQuote(new ReceiveQuoteListener() {
			@Override
			public void updateQuote(QuoteModel quote) {
				got[0] = quote;
			}
		});
		command.startCommand(code);
		waitFor(got);
		// Stopped once the first quote is in; only that quote is checked.
		command.stopCommand();
		assertQuote(market.find("600519", 1), market.today(), got[0]);
		assertEquals("贵州茅台", got[0].getSymbolName());
	}

	@Test
	public void dailyAndFiveMinuteKLines() throws Exception {
		AppFlow.loginToMain();
		// The last two arguments reach market.kline in the opposite order (240, 60 below), so a
		// change to either must be mirrored in the expectation.
		EventBus.getDefault().post(new KLineRequest("600036", (byte) 1, 60, 240));
		EventBus.getDefault().post(new KLineRequest("000858", (byte) 0, 96, 5));
		// Both requests are in flight at once; their replies carry different keys, so the order in
		// which they arrive does not matter.
		List<KLineModel> daily = event("kline6000361");
		List<KLineModel> fiveMinutes = event("kline0008580");
		assertBars(market.kline(market.find("600036", 1), 240, 60), daily);
		assertBars(market.kline(market.find("000858", 0), 5, 96), fiveMinutes);
	}

	@Test
	public void minuteLine() throws Exception {
		AppFlow.loginToMain();
		EventBus.getDefault().post(new MinRequest("000651", (byte) 0));
		List<MinuteLineModel> points = event("mline0006510");
		Symbol s = market.find("000651", 0);
		// Index of the last of the MINUTE_DAYS stored days; the reply must hold exactly MINUTES
		// points, matched to that day point by point.
		int m = Market.MINUTE_DAYS - 1;
		assertEquals(Market.MINUTES, points.size());
		for (int i = 0; i < Market.MINUTES; i++) {
			assertEquals(s.minPrice[m][i], points.get(i).getPrice());
			assertEquals(s.minVolume[m][i], points.get(i).getVolume());
			assertEquals(s.minAmount[m][i], points.get(i).getAmount());
		}
	}

	/** The watch list's codes: the SH index as 1A0001, stocks of both exchanges and a group. */
	@Test
	public void batchQuote() throws Exception {
		AppFlow.loginToMain();
		List<MyStockCodeModel> codes = new ArrayList<MyStockCodeModel>();
		// Each entry is "code@exchange": "600000@1" gives code "600000" from substring(0, 6) and
		// exchange 1 from the digit at index 7, so codes must be six characters long.
		for (String c : new String[] { "1A0001@1", "000001@0", "600000@1", "300750@0", "IDX006@1" }) {
			MyStockCodeModel code = new MyStockCodeModel();
			code.setSymbolCode(c.substring(0, 6));
			code.setExchange(c.charAt(7) - '0');
			codes.add(code);
		}
		BatchListener listener = new BatchListener();
		CommandReqBatchQuote command = new CommandReqBatchQuote(listener, app);
		command.startCommand(codes);
		waitFor(listener.got);
		command.stopCommand();
		List<QuoteModel> quotes = listener.got[0];
		List<String> returned = new ArrayList<String>();
		int d = market.today();
		for (QuoteModel q : quotes) {
			returned.add(q.getSymbolCode() + "@" + q.getExchange());
			Symbol s = market.find(q.getSymbolCode(), q.getExchange());
			assertQuote(s, d, q);
			// The all-levels totals must equal the sum of the five buy levels and the sum of the
			// five sell levels.
			assertEquals(q.getVbuy1() + q.getVbuy2() + q.getVbuy3() + q.getVbuy4() + q.getVbuy5(), q.getVbuyAll());
			assertEquals(q.getVsell1() + q.getVsell2() + q.getVsell3() + q.getVsell4() + q.getVsell5(), q.getVsellAll());
			// Every quote is stamped with the day's close time.
			assertEquals(market.closeTime(d), q.getTime());
		}
		// Sorted because the reply order is not checked; the requested 1A0001@1 comes back as
		// 000001@1, so 000001 appears twice, once on each exchange.
		Collections.sort(returned);
		assertEquals(Arrays.asList("000001@0", "000001@1", "300750@0", "600000@1", "IDX006@1"), returned);
		// find throws AssertionError when the code is missing, so a dropped symbol fails here with
		// its code as the message.
		QuoteModel bank = find(quotes, "600000");
		assertEquals(bank.getNewprice(), bank.getPbuy1());
		assertTrue(bank.getVsell5() > 0);
		// For a group, the buy fields carry group figures: pbuy1 is the total return, pbuy2 the
		// month return and vbuy2 the number of holdings on day d.
		QuoteModel group = find(quotes, "IDX006");
		Symbol g = market.findGroup("IDX006");
		assertEquals(market.totalReturn(g), group.getPbuy1());
		assertEquals(market.monthReturn(g), group.getPbuy2());
		assertEquals(g.held[d].length, group.getVbuy2());
	}

	@Test
	public void rankPage() throws Exception {
		AppFlow.loginToMain();
		BatchListener listener = new BatchListener();
		CommandReqRankQuote command = new CommandReqRankQuote(listener, app);
		// Start index 3 and count 6 must match market.rank().subList(3, 9), in the same order.
		command.startCommand(3, 6);
		waitFor(listener.got);
		command.stopCommand();
		List<Symbol> rank = market.rank().subList(3, 9);
		assertEquals(rank.size(), listener.got[0].size());
		for (int i = 0; i < rank.size(); i++) {
			assertQuote(rank.get(i), market.today(), listener.got[0].get(i));
		}
	}

	/** LineChartView's request: a group's first 5 holdings on a date, with that day's quotes; none before it started. */
	@Test
	public void groupHoldings() throws Exception {
		AppFlow.loginToMain();
		Symbol g = market.findGroup("IDX008");
		// A day 30 days before today, picked so that the group already holds stocks then, as the
		// next assertTrue requires.
		int d = market.today() - 30;
		// The receiver is registered before the request is posted, so the broadcast cannot be
		// missed.
		Intent[] got = receive("downloaded_stock_quantizing_quote_action");
		EventBus.getDefault().post(new QuantizingSymbolListRequest(5, 0, market.dates[d], "IDX008"));
		waitFor(got);
		List<MyStockListModel> rows = (List<MyStockListModel>) got[0].getSerializableExtra("quantizing_code");
		List<Symbol> held = market.holdings(g, market.dates[d]);
		// Guards against a day with no holdings, on which the row loop would pass without checking
		// anything.
		assertTrue(held.size() > 0);
		// The first argument caps the rows: with 8 holdings, 5 rows come back; with 3 holdings, 3
		// come back.
		assertEquals(Math.min(5, held.size()), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			assertEquals(held.get(i).code, rows.get(i).getCode().getSymbolCode());
			assertQuote(held.get(i), d, rows.get(i).getQuote());
		}
		// before the group started it held nothing: the no-data reply clears the list
		got[0] = null;
		// g.first - 1 is the date index just before the group's first day.
		EventBus.getDefault().post(new QuantizingSymbolListRequest(5, 0, market.dates[g.first - 1], "IDX008"));
		waitFor(got);
		assertEquals(0, ((List<?>) got[0].getSerializableExtra("quantizing_code")).size());
	}

	@Test
	public void signalFile() throws Exception {
		AppFlow.loginToMain();
		Intent[] got = receive("downloaded_alert_signal_action");
		EventBus.getDefault().post(new BinaryRequest("IDX014.sig"));
		waitFor(got);
		List<SignalModel> sigs = got[0].getParcelableArrayListExtra("sigs");
		List<Market.Signal> expected = market.findGroup("IDX014").signals;
		// Guards against an empty signal list, which would make the loop check nothing.
		assertTrue(expected.size() > 0);
		assertEquals(expected.size(), sigs.size());
		for (int i = 0; i < sigs.size(); i++) {
			assertEquals(expected.get(i).date, sigs.get(i).getnDate());
			assertEquals(expected.get(i).stock.code, sigs.get(i).getSymbol());
			assertEquals(expected.get(i).stock.exchange, sigs.get(i).getExchange());
			assertEquals(expected.get(i).signal, sigs.get(i).getiSignal());
			// Every signal in this file must carry the same indicator name.
			assertEquals("趋势突破", sigs.get(i).getsIndName());
		}
	}

	/** MainActivity has MainService download the table when it has not today; code_downloaded_action stores the date. */
	@Test
	public void codeTable() throws Exception {
		AppFlow.loginToMain();
		final SharedPreferencesUtil shared = new SharedPreferencesUtil(app);
		// Polls until downloadCodeDate holds today in yyyyMMdd form; only then is the table
		// expected to be in the database.
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DateUtil.date2StrModel(new java.util.Date(), "yyyyMMdd").equals(shared.getString("downloadCodeDate"));
			}
		});
		List<StockCodeModel> rows = new Select().from(StockCodeModel.class).execute();
		List<Symbol> table = market.codeTable();
		assertEquals(table.size(), rows.size());
		for (int i = 0; i < table.size(); i++) {
			Symbol s = table.get(i);
			StockCodeModel row = rows.get(i);
			// Compared as whole lists, so a failure shows all five fields of the row side by side,
			// in table order.
			assertEquals(Arrays.asList(s.code, s.name, s.exchange, s.type, s.spell), Arrays.asList(
					row.getSymbolCode(), row.getSymbolName(), row.getExchange(), row.getSymbolType(), row.getSymbolSpell()));
		}
	}

	/** MainService's alert loop: a reached target notifies and closes its alert; one not reached stays open. */
	@Test
	public void priceAlert() throws Exception {
		final Symbol bank = market.find("600000", 1);
		Symbol vanke = market.find("000002", 0);
		AppFlow.loginToMain();
		// the account's seeded server alert shares the notification id: the alerts are set once it is shown
		AppFlow.waitForNotification("1条预警信息");
		// Prices are integers in thousandths: a close of 10230 gives 10.23, so the target is
		// 10.28. A buy target fires at or below the target, so this one is reached; vanke's target
		// of 0.05 below the price is not.
		alert(bank, bank.close[market.today()] / 1000f + 0.05f);
		alert(vanke, vanke.close[market.today()] / 1000f - 0.05f);
		// The bank's alert switching to ALERT_OFF marks that the loop has handled it and shown its
		// notification.
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return isOpen(bank) == AlertModel.ALERT_OFF;
			}
		});
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0, the id that the existing comment says is shared with the seeded
		// alert.
		Notification notification = shadowOf(manager).getNotification(0);
		// the batch record's name field is NUL-padded, and the notification takes it as it is
		String text = shadowOf(notification).getContentText().toString();
		assertTrue(text, text.startsWith("浦发银行") && text.endsWith("的价格达到" + bank.close[market.today()] / 1000f + "了"));
		// The unreached alert must still be open after the bank's alert has fired.
		assertEquals(AlertModel.ALERT_ON, isOpen(vanke));
	}

	/** An open alert with a buy target: it fires when the price is at or below the target. */
	private static void alert(Symbol s, float targetBuyPrice) {
		AlertModel alert = new AlertModel();
		alert.setSymbolCode(s.code);
		alert.setSymbolName(s.name);
		alert.setExchange(s.exchange);
		alert.setTargetBuyPrice(targetBuyPrice);
		alert.setIsOpen(AlertModel.ALERT_ON);
		// Saved through ActiveAndroid, the same table that isOpen queries.
		alert.save();
	}

	/**
	 * Returns the open flag of the first alert row for the symbol's code and exchange; each test
	 * saves one alert per symbol, so the first row is the only one.
	 */
	private static int isOpen(Symbol s) {
		return new Select().from(AlertModel.class).where("symbolCode = ? and exchange = ?", s.code, s.exchange)
				.executeSingle().getIsOpen();
	}

	private static class BatchListener implements ReceiveBatchQuoteListener {
		/**
		 * A generic array cannot be created directly, hence the raw ArrayList[1]; the slot is
		 * filled by the success callback.
		 */
		final ArrayList<QuoteModel>[] got = new ArrayList[1];

		@Override
		public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> list) {
			got[0] = list;
		}

		@Override
		public void receiveBatchQuoteError() {
		}
	}

	/** The next broadcast of the action, in got[0]. */
	private Intent[] receive(final String action) {
		final Intent[] got = new Intent[1];
		// The receiver is not unregistered, so each later broadcast of the action overwrites
		// got[0]; groupHoldings relies on this for its second reply.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent;
			}
		}, new IntentFilter(action));
		return got;
	}

	/**
	 * Works for any one-slot array: it polls through AppFlow.waitFor until slot 0 is non-null.
	 */
	private static void waitFor(final Object[] got) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> T event(final String key) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return events.values.containsKey(key);
			}
		});
		return (T) events.values.get(key);
	}

	/**
	 * Matches on code only and returns the first match, so it is used only for codes that appear
	 * once in the reply.
	 */
	private static QuoteModel find(List<QuoteModel> quotes, String code) {
		for (QuoteModel q : quotes) {
			if (q.getSymbolCode().equals(code)) {
				return q;
			}
		}
		throw new AssertionError(code);
	}

	/** The day's prices and totals of the symbol. */
	private static void assertQuote(Symbol s, int d, QuoteModel q) {
		assertEquals(s.code + "@" + s.exchange, q.getSymbolCode() + "@" + q.getExchange());
		assertEquals(s.type, q.getType());
		assertEquals(Arrays.asList(s.open[d], s.prevClose(d), s.high[d], s.low[d], s.close[d]),
				Arrays.asList(q.getOpenprice(), q.getCloseprice(), q.getHighprice(), q.getLowprice(), q.getNewprice()));
		assertEquals(s.volume[d], q.getVolume());
		assertEquals(s.amount[d], q.getAmount());
	}

	/**
	 * Every field is cast to long, because lists of Integer and Long never compare equal even when
	 * the numbers match.
	 */
	private static void assertBars(List<Bar> expected, List<KLineModel> bars) {
		assertEquals(expected.size(), bars.size());
		for (int i = 0; i < bars.size(); i++) {
			Bar e = expected.get(i);
			KLineModel k = bars.get(i);
			assertEquals(Arrays.asList((long) e.date, (long) e.open, (long) e.close, (long) e.high, (long) e.low, e.volume, e.amount),
					Arrays.asList((long) k.getDate(), (long) k.getOpenPrice(), (long) k.getColsePrice(), (long) k.getHighPrice(),
							(long) k.getLowPrice(), k.getVolume(), k.getAmount()));
		}
	}
}
