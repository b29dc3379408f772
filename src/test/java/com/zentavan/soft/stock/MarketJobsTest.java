package com.zentavan.soft.stock;

import static com.zentavan.soft.stock.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import quoteserver.Market;
import quoteserver.Market.Bar;
import quoteserver.Market.Symbol;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.MinuteLineModel;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.view.ChartProbe;
import com.stock.sdk.view.KLineChartView;
import com.stock.sdk.view.MinuteChartView;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.AlertModel;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.ui.AlertInfoListActivity;
import com.zentavan.soft.stock.ui.AlertManagerActivity;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.FullChartActivity;
import com.zentavan.soft.stock.ui.InformationDetailActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.MyStockActivity;
import com.zentavan.soft.stock.ui.RankListActivity;
import com.zentavan.soft.stock.ui.SearchActivity;
import com.zentavan.soft.stock.ui.SettingAlertActivity;
import com.zentavan.soft.stock.widget.StockWidget;

/** The market screens, driven from the login: watch list, search, charts, rank list, alerts, widget. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	private static final Market MARKET = Market.get();

	@After
	public void tearDown() {
		AppFlow.finish();
	}

	/** 首页's 自选股 and the 行情 tab: the stored codes with the batch quote's prices; a row opens its chart. */
	@Test
	public void watchList() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		waitForWatchList((ListView) home(main, 0, MyStockActivity.class).findViewById(R.id.stocklist));
		AppFlow.click(main, R.id.tab3);
		ListView list = (ListView) main.findViewById(R.id.stocklist);
		waitForWatchList(list);
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("深证成指(399001)", text(AppFlow.next(ChartActivity.class), R.id.tv_title));
	}

	/** The title button's search: code and pinyin typed on the keypad, add to and remove from the watch list, open the chart. */
	@Test
	public void search() throws Exception {
		SearchActivity search = search(AppFlow.loginToMain(), "600", "0", "3", "6", "清空", "ABC", "Z", "S");
		assertEquals("zs", text(search, R.id.search_edit));
		ListView list = (ListView) search.findViewById(R.id.search_list);
		assertEquals("招商银行", ((TextView) row(list, 0).findViewById(R.id.tv_symbolName)).getText().toString());
		for (boolean in : new boolean[] { true, false }) {
			toggle(row(list, 0).findViewById(R.id.iv_addStock), in);
			assertEquals(in ? 1 : 0, new Select().from(MyStockCodeModel.class).where("symbolCode = ?", "600036").execute().size());
		}
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("招商银行(600036)", text(AppFlow.next(ChartActivity.class), R.id.tv_title));
	}

	/** 000001 is both 上证指数@1 and 平安银行@0: search marks the one stored, and the watch list gives each row its own quote. */
	@Test
	public void watchListTellsSameCodeApart() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView list = (ListView) search(main, "000", "0", "0", "1").findViewById(R.id.search_list);
		assertEquals("平安银行", ((TextView) row(list, 0).findViewById(R.id.tv_symbolName)).getText().toString());
		assertTrue(row(list, 1).findViewById(R.id.iv_addStock).isSelected());
		assertFalse(row(list, 0).findViewById(R.id.iv_addStock).isSelected());
		toggle(row(list, 0).findViewById(R.id.iv_addStock), true);
		waitForWatchList((ListView) home(main, 0, MyStockActivity.class).findViewById(R.id.stocklist),
				MARKET.find("000001", 1), MARKET.find("399001", 0), MARKET.find("000001", 0));
	}

	/** At most ten alerts: the eleventh stock is refused, a stock already among ten may still edit its own. */
	@Test
	public void alertCapOfTen() throws Exception {
		ChartActivity chart = indexChart(AppFlow.loginToMain());
		List<Symbol> others = MARKET.rank();
		for (int i = 0; i < 10; i++) {
			alert(others.get(i));
		}
		AppFlow.click(chart, R.id.ivAlert);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		new Delete().from(AlertModel.class).where("symbolCode = ? and exchange = ?", others.get(0).code, others.get(0).exchange).execute();
		alert(MARKET.find("000001", 1));
		AppFlow.click(chart, R.id.ivAlert);
		waitText(AppFlow.next(SettingAlertActivity.class), R.id.tv_stockNewPrice, price(MARKET.find("000001", 1)));
		alert(others.get(10));
		AppFlow.click(chart, R.id.ivAlert);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("预警股票设置不能超过十个，请删除其他预警后再试", ShadowToast.getTextOfLatestToast());
	}

	/** The chart of 上证指数 (首页's 大盘): quote panel, day K-line with its ZL line, minute chart, week, month and 60-minute K-lines. */
	@Test
	public void chartPeriods() throws Exception {
		ChartActivity chart = indexChart(AppFlow.loginToMain());
		final Symbol index = MARKET.find("000001", 1);
		waitText(chart, R.id.tv_newsprice, price(index));
		KLineChartView day = waitBars(chart, index, 240, 80);
		List<KLineModel> bars = ChartProbe.klines(day);
		List<Float> zl = ChartProbe.zl(day);
		assertEquals(bars.size() - 20, zl.size());
		for (int j = 20; j < bars.size(); j++) {
			float sum = 0;
			for (int k = 0; k < 20; k++) {
				KLineModel b = bars.get(j - k);
				sum += (20 - k) * (3f * b.getColsePrice() + b.getLowPrice() + b.getOpenPrice() + b.getHighPrice()) / 6f;
			}
			assertEquals(sum / 1000 / 210, zl.get(j - 20), 0.01);
		}

		AppFlow.click(chart, R.id.tv_minuteLine);
		final LinearLayout lay = (LinearLayout) chart.findViewById(R.id.lay_chart);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<MinuteLineModel> points = ChartProbe.minutes((MinuteChartView) lay.getChildAt(0));
				return points != null && points.size() == Market.MINUTES
						&& points.get(Market.MINUTES - 1).getPrice() == index.minPrice[Market.MINUTE_DAYS - 1][Market.MINUTES - 1];
			}
		});
		// the average line weighs each minute's price by that minute's volume (the volumes are running totals)
		final MinuteChartView minute = (MinuteChartView) lay.getChildAt(0);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ChartProbe.averageLine(minute).size() == Market.MINUTES;
			}
		});
		double amount = 0, volume = 0;
		for (int i = 1; i < Market.MINUTES; i++) {
			long v = index.minVolume[Market.MINUTE_DAYS - 1][i] - index.minVolume[Market.MINUTE_DAYS - 1][i - 1];
			amount += (double) index.minPrice[Market.MINUTE_DAYS - 1][i] * v;
			volume += v;
		}
		assertEquals(amount / volume / 1000, ChartProbe.averageLine(minute).get(Market.MINUTES - 1), 0.01);
		// a finger on the chart's left edge picks the first minute
		minute.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 50, 0));
		assertEquals(Market.MINUTES, ChartProbe.averageLine(minute).size());
		AppFlow.click(chart, R.id.tv_weekKline);
		waitBars(chart, index, 1200, 80);
		AppFlow.click(chart, R.id.tv_monthKline);
		waitBars(chart, index, 4800, 80);
		AppFlow.click(chart, R.id.tv_minPeriod);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_popup_list)).performItemClick(null, 0, 0);
		assertEquals("60分钟▼", text(chart, R.id.tv_minPeriod));
		waitBars(chart, index, 60, 80);
	}

	/** Favourite toggle, share, and the full-screen chart handing its chart type back. */
	@Test
	public void chartActions() throws Exception {
		ChartActivity chart = indexChart(AppFlow.loginToMain());
		for (int stored : new int[] { 0, 1 }) {
			AppFlow.click(chart, R.id.title_search);
			assertEquals(stored, new Select().from(MyStockCodeModel.class).where("symbolCode = ? and exchange = ?", "000001", 1).execute().size());
		}
		AppFlow.click(chart, R.id.ivBackUp);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.endsWith(AppConfig.getCombinationSharedBaseUrl() + "stock.do?code=1A0001"));

		AppFlow.click(chart, R.id.tv_toFullKline);
		FullChartActivity full = AppFlow.next(FullChartActivity.class);
		assertEquals(2, full.getIntent().getIntExtra("chartViewType", 0));
		AppFlow.click(full, R.id.tv_weekKline);
		full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(full.isFinishing());
		shadowOf(chart).receiveResult(full.getIntent(), shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		waitBars(chart, MARKET.find("000001", 1), 1200, 80);
	}

	/** The chart's 公告 and 研报 lists from the backend open their details; the web tabs load the backend's pages. */
	@Test
	public void chartInformation() throws Exception {
		ChartActivity chart = indexChart(AppFlow.loginToMain());
		ListView list = (ListView) chart.findViewById(R.id.lv_info);
		String notice = openInformation(chart, list, 0, "更多");
		AppFlow.click(chart, R.id.tv_item2);
		openInformation(chart, list, 1, notice);

		AppFlow.click(chart, R.id.tv_item3);
		String url = shadowOf((WebView) chart.findViewById(R.id.wv)).getLastLoadedUrl();
		assertEquals(AppConfig.getCombinationSharedBaseUrl() + "newstock.do?code=1A0001", url);
		InputStream in = new URL(url).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page, page.contains("上证指数(000001)"));
	}

	/** 我 → 沪深排行榜: rows by today's change from the quote server, page by page as the list scrolls. */
	@Test
	public void rankList() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		AppFlow.click(main, R.id.tab6);
		AppFlow.click(main, R.id.rl_stockRank);
		final ListView list = (ListView) AppFlow.next(RankListActivity.class).findViewById(R.id.stocklist);
		final List<Symbol> rank = MARKET.rank();
		waitForRank(list, rank);
		assertTrue(list.getLastVisiblePosition() < rank.size() - 1);
		int next = list.getLastVisiblePosition() + 1;
		list.setSelection(next);
		waitForRank(list, rank);
		assertEquals(next, list.getFirstVisiblePosition());
	}

	/** A target set from the chart is checked in the background: the notification opens the chart; 预警管理 lists, switches and deletes it. */
	@Test
	public void priceAlert() throws Exception {
		// after a logout and a new login, as after the first
		MainActivity main = AppFlow.relogin(AppFlow.loginToMain());
		AppFlow.click(indexChart(main), R.id.ivAlert);
		SettingAlertActivity set = AppFlow.next(SettingAlertActivity.class);
		String price = price(MARKET.find("000001", 1));
		waitText(set, R.id.tv_stockNewPrice, price);
		String target = String.valueOf(Float.parseFloat(price) - 1);
		AppFlow.type(set, R.id.et_targetSellPrice, target);
		AppFlow.click(set, R.id.btn_ok);
		assertTrue(set.isFinishing());

		Intent open = notified(ChartActivity.class);
		assertEquals("上证指数(000001)", text(AppFlow.open(ChartActivity.class, open), R.id.tv_title).replace("\0", ""));

		AppFlow.click(main, R.id.tab6);
		AppFlow.click(main, R.id.rl_alertMgr);
		AlertManagerActivity manager = AppFlow.next(AlertManagerActivity.class);
		View row = row((ListView) manager.findViewById(R.id.lv_alertMgr), 0);
		assertEquals(target, ((TextView) row.findViewById(R.id.tv_targetSellPrice)).getText().toString());
		View on = row.findViewById(R.id.btn_switch);
		assertFalse(on.isSelected());
		assertTrue(on.performClick());
		assertTrue(on.isSelected());
		assertEquals(1, ((AlertModel) new Select().from(AlertModel.class).executeSingle()).getIsOpen());
		assertTrue(row.findViewById(R.id.btn_del).performClick());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, new Select().from(AlertModel.class).execute().size());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_nodata).getVisibility());
	}

	/** A placed home-screen widget shows the two index quotes that MainService sends it after the login, coloured by direction. */
	@Test
	public void widget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		final int id = widgets.createWidget(StockWidget.class, R.layout.stock_widget_layout);
		AppFlow.loginToMain();
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(widgets.getViewFor(id), R.id.tvRight02).equals("最新价--");
			}
		});
		View view = widgets.getViewFor(id);
		int[] ids = { R.id.tvLeft02, R.id.tvRight02 };
		Symbol[] indexes = { MARKET.find("000001", 1), MARKET.find("399001", 0) };
		for (int i = 0; i < 2; i++) {
			TextView tv = (TextView) view.findViewById(ids[i]);
			assertEquals("最新价" + price(indexes[i]), tv.getText().toString());
			int d = MARKET.today();
			int color = indexes[i].close[d] < indexes[i].prevClose(d) ? R.color.isDown : R.color.isUp;
			assertEquals(app.getResources().getColor(color), tv.getCurrentTextColor());
		}
	}

	/** The SDK's chart demo: K-line of 000001, its two buttons swap to the minute chart and back. */
	@Test
	public void chartDemo() throws Exception {
		AppFlow.servers();
		Activity demo = AppFlow.open(com.stock.sdk.activity.MainActivity.class, null);
		AppFlow.startedServices();
		Symbol index = MARKET.find("000001", 1);
		final LinearLayout box = (LinearLayout) demo.findViewById(R.raw.voice);
		waitBars(box, index, 240, 100);
		AppFlow.click(demo, R.raw.srec_media);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<MinuteLineModel> points = ChartProbe.minutes((MinuteChartView) box.getChildAt(0));
				return points != null && points.size() == Market.MINUTES;
			}
		});
		AppFlow.click(demo, R.raw.smssdk_pydb);
		waitBars(box, index, 240, 100);
	}

	// ------------------------------------------------------------------ helpers

	/** Taps a cell of 首页's grid and returns the screen it opens. */
	private static <T extends Activity> T home(MainActivity main, int cell, Class<T> screen) throws Exception {
		AppFlow.click(main, R.id.tab2);
		((AdapterView<?>) main.findViewById(R.id.gv_ServiceItem)).performItemClick(null, cell, cell);
		return AppFlow.next(screen);
	}

	/** 首页's 大盘 cell: the chart of 上证指数. */
	private static ChartActivity indexChart(MainActivity main) throws Exception {
		ChartActivity chart = home(main, 2, ChartActivity.class);
		assertEquals("上证指数(000001)", text(chart, R.id.tv_title));
		return chart;
	}

	private static String price(Symbol s) {
		return String.format("%1.2f", s.close[MARKET.today()] / 1000f);
	}

	private static void waitText(final Activity activity, final int id, final String text) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** The list's row at an adapter position, once laid out. */
	private static View row(final ListView list, final int position) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildAt(position - list.getFirstVisiblePosition()) != null;
			}
		});
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// quote names come NUL-padded from the quote server; NULs show as nothing
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString().replace("\0", "");
	}

	/** The watch list shows these rows (by default the seeded 上证指数 and 深证成指) with their last prices. */
	private static void waitForWatchList(final ListView list, Symbol... stored) throws Exception {
		final Symbol[] rows = stored.length > 0 ? stored : new Symbol[] { MARKET.find("000001", 1), MARKET.find("399001", 0) };
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < rows.length; i++) {
					if (!rows[i].name.equals(rowText(list, i, R.id.tv_symbolName)) || !price(rows[i]).equals(rowText(list, i, R.id.tv_curPrice))) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The code table is downloaded (after the login) into the search's table. */
	private static void waitForCodeTable() throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new Select().from(StockCodeModel.class).execute().size() == MARKET.codeTable().size();
			}
		});
	}

	/** A stored alert for the symbol, switched off. */
	private static void alert(Symbol s) {
		AlertModel alert = new AlertModel();
		alert.setSymbolCode(s.code);
		alert.setSymbolName(s.name);
		alert.setExchange(s.exchange);
		alert.save();
	}

	/** Every visible row that the market has shows the stock of that rank. */
	private static void waitForRank(final ListView list, final List<Symbol> rank) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int last = Math.min(list.getLastVisiblePosition(), rank.size() - 1);
				for (int i = list.getFirstVisiblePosition(); i <= last; i++) {
					if (!rank.get(i).name.equals(rowText(list, i, R.id.tv_symbolName)) || !price(rank.get(i)).equals(rowText(list, i, R.id.tv_curPrice))) {
						return false;
					}
				}
				return last >= list.getFirstVisiblePosition();
			}
		});
	}

	/** The K-line chart of the screen (or box) holds the quote server's last num bars of the period. */
	private static KLineChartView waitBars(Activity chart, Symbol s, int period, int num) throws Exception {
		return waitBars((LinearLayout) chart.findViewById(R.id.lay_chart), s, period, num);
	}

	private static KLineChartView waitBars(final LinearLayout box, Symbol s, int period, int num) throws Exception {
		final List<Bar> bars = MARKET.kline(s, period, num);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = box.getChildAt(0);
				List<KLineModel> got = view instanceof KLineChartView ? ChartProbe.klines((KLineChartView) view) : null;
				return got != null && got.size() == bars.size() && got.get(0).getDate() == bars.get(0).date
						&& got.get(got.size() - 1).getColsePrice() == bars.get(bars.size() - 1).close;
			}
		});
		return (KLineChartView) box.getChildAt(0);
	}

	/** The 行情 tab's title button opens the search; the keys are typed once the code table is there. */
	private static SearchActivity search(MainActivity main, String... keys) throws Exception {
		AppFlow.click(main, R.id.tab3);
		AppFlow.click(main, R.id.title_search);
		SearchActivity search = AppFlow.next(SearchActivity.class);
		waitForCodeTable();
		for (String key : keys) {
			key(search, key, (ListView) search.findViewById(R.id.search_list));
		}
		return search;
	}

	/** Taps a search row's watch-list icon and waits for the icon to show the stored state. */
	private static void toggle(final View add, final boolean in) throws Exception {
		assertTrue(add.performClick());
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isSelected() == in;
			}
		});
	}

	/** Taps a key of the search screen's keypad and waits for the results of the text it makes. */
	private static void key(SearchActivity search, String label, final ListView list) throws Exception {
		KeyboardView keypad = (KeyboardView) search.findViewById(R.id.keyboard_view);
		Keyboard.Key key = null;
		for (Keyboard.Key k : keypad.getKeyboard().getKeys()) {
			if (label.equals(String.valueOf(k.label))) {
				key = k;
			}
		}
		assertNotNull(label, key);
		float x = key.x + key.width / 2f + keypad.getPaddingLeft();
		float y = key.y + key.height / 2f + keypad.getPaddingTop();
		long t = SystemClock.uptimeMillis();
		keypad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		keypad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		final String prefix = ((TextView) search.findViewById(R.id.search_edit)).getText().toString().toLowerCase();
		final List<String> expected = new ArrayList<String>();
		Set<String> names = new HashSet<String>();
		for (Symbol s : MARKET.codeTable()) {
			if ((s.code.startsWith(prefix) || s.spell.startsWith(prefix)) && names.add(s.name)) {
				expected.add(s.code);
			}
		}
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (list.getAdapter() == null) {
					return false;
				}
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					shown.add(((StockCodeModel) list.getAdapter().getItem(i)).getSymbolCode());
				}
				return shown.equals(expected);
			}
		});
	}

	/** Taps the first row of the chart's info list (0 公告, 1 研报), once it differs from the old one, and waits for its detail. */
	private static String openInformation(ChartActivity chart, final ListView list, int itemId, final String old) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String title = rowText(list, 0, R.id.tv_info_title);
				return title != null && !title.equals("更多") && !title.equals(old);
			}
		});
		String title = rowText(list, 0, R.id.tv_info_title);
		list.performItemClick(row(list, 0), 0, 0);
		InformationDetailActivity detail = AppFlow.next(InformationDetailActivity.class);
		assertEquals(itemId, detail.getIntent().getIntExtra("itemId", -1));
		waitText(detail, R.id.tv_newsTitle, title);
		return title;
	}

	/** The intent of the notification that opens the target screen, once MainService posts it. */
	private static Intent notified(final Class<?> target) throws Exception {
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		final Intent[] found = new Intent[1];
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Notification n : shadowOf(manager).getAllNotifications()) {
					Intent intent = shadowOf(n.contentIntent).getSavedIntent();
					if (intent.getComponent().getClassName().equals(target.getName())) {
						found[0] = intent;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
