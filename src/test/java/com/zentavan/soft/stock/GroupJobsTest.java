/*
 * Drives the quantizing group and stock pool screens under Robolectric and checks them against
 * Market.get(), which gives each group's name, code, daily closes, holdings per day and signals.
 * Days are int indexes, with m.today() the last; m.dates maps an index to a yyyymmdd int, and
 * g.held[d] lists a day's symbols. Charts are drawn into an off-screen canvas over and over until
 * the expected rate text appears, and they are touched at computed x positions to pick a day.
 * Every chart looked up through chart() is recorded, so tearDown can stop its requests.
 */
package com.zentavan.soft.stock;

import static com.zentavan.soft.stock.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockListModel;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.HisPushActivity;
import com.zentavan.soft.stock.ui.InformationDetailActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.QuantizingGroupDetailActivity;
import com.zentavan.soft.stock.ui.QuantizingGroupListActivity;
import com.zentavan.soft.stock.ui.StockPoolActivity;
import com.zentavan.soft.stock.ui.SymbolPoolActivity;
import com.zentavan.soft.stock.ui.VideoPlayerActivity;
import com.zentavan.soft.stock.view.LineChartView;

import quoteserver.Market;
import quoteserver.Market.Signal;
import quoteserver.Market.Symbol;

/** Quantizing groups and stock pools, from the app's start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/**
	 * m supplies the expected values that every assertion here checks against.
	 */
	private final Market m = Market.get();
	/**
	 * This collects every chart fetched during a test, so tearDown can call stopReq on each one.
	 */
	private final List<LineChartView> charts = new ArrayList<LineChartView>();

	@After
	public void tearDown() {
		// the charts' request threads outlive the test's activities
		for (LineChartView chart : charts) {
			chart.stopReq();
		}
		AppFlow.finish();
	}

	/** 首页 → 股票池: cards, chart against 399300, a touched day's holdings, signals, news, share, another pool. */
	@Test
	public void stockPoolFromHome() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		GridView grid = (GridView) main.findViewById(R.id.gv_ServiceItem);
		// Position 5 of the home service grid opens the stock pool, which starts on the first
		// group.
		grid.performItemClick(null, 5, 5);
		SymbolPoolActivity pool = AppFlow.next(SymbolPoolActivity.class);
		Symbol g = m.groups().get(0);
		assertEquals(g.name, text(pool, R.id.tvPool01));
		waitForCards(pool, g);

		LineChartView chart = chart(pool);
		drawUntilRate(chart, pool, R.id.tvLineNote, g);

		final ListView lv = (ListView) pool.findViewById(R.id.lv);
		waitForHoldings(lv, g, m.today());
		// The day chosen is the first one in the chart whose holdings are not empty and differ
		// from today's. This ensures the touch visibly changes the list.
		int day = dayInChart(g, false);
		touchDay(chart, day);
		waitForHoldings(lv, g, day);
		// a day that held nothing shows 空仓 instead of the list
		int empty = dayInChart(g, true);
		assertTrue("no day without holdings in the chart", empty >= 0);
		touchDay(chart, empty);
		final View noStock = pool.findViewById(R.id.tvNoStock);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return noStock.getVisibility() == View.VISIBLE && lv.getVisibility() == View.GONE;
			}
		});

		AppFlow.click(pool, R.id.btnHis);
		waitForSignals((ListView) pool.findViewById(R.id.lvDetail), g);

		assertEquals(View.VISIBLE, pool.findViewById(R.id.title_search).getVisibility());
		AppFlow.click(pool, R.id.title_search);
		// The share action starts a chooser, which carries the actual send intent in its
		// EXTRA_INTENT extra.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(g.name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("groupLine.htm?code=" + g.code));

		AppFlow.click(pool, R.id.btnTab02);
		ListView news = waitForNews(pool, g);
		news.performItemClick(null, 0, 0);
		InformationDetailActivity detail = AppFlow.next(InformationDetailActivity.class);
		waitForText(detail, R.id.tv_inofDetail, g.name + "(" + g.code + ")");

		// another pool: its own cards and news
		Symbol g2 = m.groups().get(1);
		AppFlow.click(pool, R.id.tvPool02);
		// chart(pool) is called again, so that the chart now in llChart is also stopped in
		// tearDown.
		chart(pool);
		AppFlow.click(pool, R.id.btnTab01);
		waitForCards(pool, g2);
		AppFlow.click(pool, R.id.btnTab02);
		waitForNews(pool, g2);
	}

	/** The group list → a group's detail; the stock pools' first page charts the first group. */
	@Test
	public void groupListAndStockPools() throws Exception {
		AppFlow.loginToMain();
		// buildActivity(...).setup() runs the activity through create, start and resume directly,
		// without a click from another screen.
		QuantizingGroupListActivity list = Robolectric.buildActivity(QuantizingGroupListActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == m.groups().size();
			}
		});
		for (int i = 0; i < m.groups().size(); i++) {
			assertEquals(m.groups().get(i).name, rowText(lv, i, R.id.tvGroupName));
		}
		// Position 2 is clicked, so the detail screen must show group 2's name and cards.
		lv.performItemClick(null, 2, 0);
		QuantizingGroupDetailActivity detail = AppFlow.next(QuantizingGroupDetailActivity.class);
		chart(detail);
		assertEquals(m.groups().get(2).name, text(detail, R.id.tv_title));
		waitForCards(detail, m.groups().get(2));

		StockPoolActivity pools = Robolectric.buildActivity(StockPoolActivity.class).setup().get();
		final ViewPager pager = (ViewPager) pools.findViewById(R.id.stockpool_viewpager);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The pager builds its pages asynchronously, so the test waits until the first
				// page has put its llChart in place.
				return pager.findViewById(R.id.llChart) != null;
			}
		});
		LineChartView chart = chart(pools);
		// the page shows no rates: read them where the chart hands them on
		final String[] rates = new String[1];
		// Only the all-rate callback is recorded, and the group-rate callback is ignored.
		chart.setGroupRateListener(new LineChartView.GroupRateListener() {
			@Override
			public void setGroupRate(String group) {
			}

			@Override
			public void setAllRate(String all) {
				rates[0] = all;
			}
		});
		Symbol g = m.groups().get(0);
		int prev = g.close[m.today() - 1];
		// The day's return is taken from the last two closes. For example, prev = 1000 and today =
		// 1025 give 25 / 1000 * 100 = "2.50", matched as "'>2.50%</font> 月收益率".
		final String day = "'>" + String.format("%1.2f", (g.close[m.today()] - prev) / (prev * 1f) * 100) + "%</font> 月收益率";
		drawUntil(chart, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rates[0] != null && rates[0].startsWith("日收益率") && rates[0].contains(day);
			}
		});
		// The string must also carry the interval return over the chart's 200 days, with a colour
		// font tag in front of it.
		assertTrue(rates[0], rates[0].contains("区间收益率<font color='#") && rates[0].endsWith(intervalRate(g) + "</font>"));
	}

	/** 我 → 历史推送 → a STRATEGY push: banner, cards and video, chart, a day's holdings, signals, a holding's chart. */
	@Test
	public void groupDetailFromPushHistory() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		Symbol g = m.groups().get(2);
		Signal last = g.signals.get(g.signals.size() - 1);
		// the push as the JPush client sends it
		AppFlow.push("NOTIFICATION_RECEIVED", JPushInterface.EXTRA_NOTIFICATION_TITLE, g.name + "信号", new JSONObject().put("alertType", "STRATEGY")
				.put("symbol", g.code).put("symbolName", g.name).put("signal", "买入").put("alertDate", String.valueOf(last.date)));
		AppFlow.click(main, R.id.tab6);
		AppFlow.click(main, R.id.rl_push);
		HisPushActivity hisPush = AppFlow.next(HisPushActivity.class);
		((ListView) hisPush.findViewById(R.id.lvPush)).performItemClick(null, 0, 0);
		QuantizingGroupDetailActivity detail = AppFlow.next(QuantizingGroupDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.alert).getVisibility());

		ListView cards = waitForCards(detail, g);
		// getView with a null convertView builds the first card fresh, whether it is on screen or
		// not.
		View card = cards.getAdapter().getView(0, null, cards);
		assertTrue(card.findViewById(R.id.llVideo).performClick());
		VideoPlayerActivity video = AppFlow.next(VideoPlayerActivity.class);
		assertTrue(video.getIntent().getStringExtra("videoUrl").endsWith(g.code + ".avi"));

		LineChartView chart = chart(detail);
		drawUntilRate(chart, detail, R.id.tvLineNote, g);
		waitForText(detail, R.id.tvCombinationAlert, g.name + "," + ymd(last.date) + "出现买入信号");
		ListView lv = (ListView) detail.findViewById(R.id.lv);
		waitForHoldings(lv, g, m.today());
		assertTrue(text(detail, R.id.tvDate).startsWith(ymd(m.dates[m.today()]) + " 持仓记录"));
		int day = dayInChart(g, false);
		touchDay(chart, day);
		waitForHoldings(lv, g, day);
		assertTrue(text(detail, R.id.tvDate).startsWith(ymd(m.dates[day]) + " 持仓记录"));

		AppFlow.click(detail, R.id.btnHis);
		waitForSignals((ListView) detail.findViewById(R.id.lvDetail), g);

		AppFlow.click(detail, R.id.btnDetail);
		// After btnDetail brings back the holdings list, row 0 is still the first holding of the
		// touched day, so the ChartActivity must carry that day's first code.
		lv.performItemClick(null, 0, 0);
		ChartActivity stock = AppFlow.next(ChartActivity.class);
		SymbolCode code = stock.getIntent().getParcelableExtra("code");
		assertEquals(m.holdings(g, m.dates[day]).get(0).code, code.getSymbolCode().trim());
	}

	private LineChartView chart(Activity activity) {
		// The chart is the first child of the screen's llChart layout. It is recorded for tearDown
		// on every lookup.
		LineChartView chart = (LineChartView) ((LinearLayout) activity.findViewById(R.id.llChart)).getChildAt(0);
		charts.add(chart);
		return chart;
	}

	/** The strategy cards of the group (the list on the 策略介绍 page); the second lists today's holdings. */
	private ListView waitForCards(Activity activity, final Symbol g) throws Exception {
		final ListView cards = (ListView) activity.findViewById(R.id.lvDescribe);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// At least two cards must be loaded before the second card can be read.
				if (cards.getAdapter() == null || cards.getAdapter().getCount() < 2) {
					return false;
				}
				String held = rowText(cards, 1, R.id.tvDescribe);
				// Every symbol held today must appear as name(code) in the second card. When today
				// holds nothing, the loop passes and the card must read exactly "空仓".
				for (Symbol s : g.held[m.today()]) {
					if (!held.contains(s.name + "(" + s.code + ")")) {
						return false;
					}
				}
				return g.held[m.today()].length > 0 || held.equals("空仓");
			}
		});
		return cards;
	}

	/** The group's news (the list on the 相关资讯 page), newest first: its last move. */
	private ListView waitForNews(Activity activity, Symbol g) throws Exception {
		// The search is scoped to llSv because the screen holds more than one view with the id lv.
		final ListView news = (ListView) activity.findViewById(R.id.llSv).findViewById(R.id.lv);
		Signal last = g.signals.get(g.signals.size() - 1);
		// The expected title names the group's last signal: 调入 for a buy, 调出 for a sell, and 清仓
		// otherwise.
		String move = last.signal == Market.SIGNAL_BUY ? "调入" : last.signal == Market.SIGNAL_SELL ? "调出" : "清仓";
		final String title = g.name + "调仓日志：" + move + last.stock.name;
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return news.getAdapter() != null && news.getAdapter().getCount() > 0
						&& ((InfoListModel) news.getAdapter().getItem(0)).getTitle().equals(title);
			}
		});
		return news;
	}

	/** Draws the chart until the screen shows the interval return of the group's last 200 days. */
	private void drawUntilRate(LineChartView chart, final Activity activity, final int id, Symbol g) throws Exception {
		final String rate = "区间收益率" + intervalRate(g);
		drawUntil(chart, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, id).contains(rate);
			}
		});
	}

	private static void drawUntil(final LineChartView chart, final Callable<Boolean> shown) throws Exception {
		// A 320 by 320 bitmap gives the chart somewhere to draw without a window.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				chart.draw(canvas);
				// Each poll draws once, then idles the main looper so results posted during
				// drawing reach the views before the check.
				ShadowLooper.idleMainLooper();
				return shown.call();
			}
		});
	}

	private String intervalRate(Symbol g) {
		// From today - 199 to today is 200 days inclusive. For example, a first close of 2000 and
		// a last close of 2300 give 300 / 2000 * 100 = "15.00%".
		int first = g.close[m.today() - 199];
		return String.format("%1.2f", (g.close[m.today()] - first) / (first * 1f) * 100) + "%";
	}

	/** The first day of the chart (its last 200 days) whose holdings are empty, or differ from today's when not empty. */
	private int dayInChart(Symbol g, boolean empty) {
		// Today itself is excluded from the search. The method returns -1 when no day matches, and
		// Arrays.equals compares the two symbol arrays element by element.
		for (int d = m.today() - 199; d < m.today(); d++) {
			if (empty ? g.held[d].length == 0
					: g.held[d].length > 0 && !Arrays.equals(g.held[d], g.held[m.today()])) {
				return d;
			}
		}
		return -1;
	}

	private void touchDay(LineChartView chart, int day) {
		// the chart spreads its 200 days over its width less two 40 px margins
		int width = chart.getResources().getDisplayMetrics().widthPixels;
		// Each step is (width - 80) / 199 px, and the half step aims at the day's centre. With a
		// width of 480, the step is about 2.01 px, and the chart's first day lands near x = 41.
		float x = 40 + (width - 80) / 199f * (day - (m.today() - 199) + 0.5f);
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, at a fixed y of 60, and that alone must select the day.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 60, 0));
	}

	/** Waits for the holdings list to show what the group held after the close of the day. */
	private void waitForHoldings(final ListView lv, Symbol g, int day) throws Exception {
		final List<String> held = new ArrayList<String>();
		for (Symbol s : m.holdings(g, m.dates[day])) {
			held.add(s.code);
		}
		// A day with no holdings shows tvNoStock instead of the list, so this check is only used
		// for days that hold something.
		assertTrue(held.size() > 0);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					// Codes are trimmed before comparing, and the shown list must match the
					// expected codes in the same order.
					shown.add(((MyStockListModel) lv.getAdapter().getItem(i)).getCode().getSymbolCode().trim());
				}
				return lv.getVisibility() == View.VISIBLE && shown.equals(held);
			}
		});
	}

	/** The signal history, newest first, as the quote server's signal file holds it. */
	private void waitForSignals(final ListView his, final Symbol g) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list must show one row per signal, and row 0 must be the last signal.
				return his.getVisibility() == View.VISIBLE && his.getAdapter().getCount() == g.signals.size();
			}
		});
		Signal last = g.signals.get(g.signals.size() - 1);
		assertEquals(String.valueOf(last.date), rowText(his, 0, R.id.tv01));
		// The label names the last signal: 买多开仓 for a buy, 卖出平仓 for a sell, and 清仓 otherwise.
		String label = last.signal == Market.SIGNAL_BUY ? "买多开仓" : last.signal == Market.SIGNAL_SELL ? "卖出平仓" : "清仓";
		assertEquals(label, rowText(his, 0, R.id.tv02));
	}

	private static void waitForText(final Activity activity, final int id, final String part) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, id).contains(part);
			}
		});
	}

	private static String ymd(int date) {
		// Splits a yyyymmdd int into year, month and day, padding the month and day to two digits.
		return String.format("%d年%02d月%02d日", date / 10000, date / 100 % 100, date % 100);
	}

	private static String rowText(ListView lv, int position, int id) {
		// Each call builds a fresh row view, so rows that are off screen can also be read.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString().trim();
	}
}
