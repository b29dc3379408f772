/*
 * Walks the home tab, the information screens, push history, live detail and classroom, the font
 * setting and About. Each screen is checked against what the backend serves over HTTP, read
 * directly through fetch and json. Lists are checked by exact row count and by first item id once
 * their asynchronous loads arrive. Opened screens come from AppFlow.next or from the application's
 * started-intent queue through started(). Pushes are injected with AppFlow.push in the shape of
 * JPush broadcasts.
 */
package com.zentavan.soft.stock;

import static com.zentavan.soft.stock.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.ui.AboutActivity;
import com.zentavan.soft.stock.ui.BrowserActivity;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.FundListActivity;
import com.zentavan.soft.stock.ui.HisPushActivity;
import com.zentavan.soft.stock.ui.InformationActivity;
import com.zentavan.soft.stock.ui.InformationDetailActivity;
import com.zentavan.soft.stock.ui.LiveDetailActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.MyStockActivity;
import com.zentavan.soft.stock.ui.QuantizingGroupDetailActivity;
import com.zentavan.soft.stock.ui.SetFontActivity;
import com.zentavan.soft.stock.ui.SymbolPoolActivity;
import com.zentavan.soft.stock.ui.UserClassroomActivity;
import com.zentavan.soft.stock.ui.VideoPlayerActivity;

/** Home tab, information, push history, live and classroom, font size, About and Browser. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoJobsTest {

	/**
	 * This is the base that news list and article URLs are built on, both in the asserts and in
	 * the direct fetches.
	 */
	private static final String NEWS = "http://news.example:9080/mongodb/";

	@After
	public void tearDown() {
		AppFlow.finish();
	}

	@Test
	public void homeListsPageByPageAndOpenArticlesInBrowser() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView list = (ListView) main.findViewById(R.id.lv_serviceInfo);
		// The expected number of rows is the totalCount that the backend reports for the first
		// page.
		int total = json(NEWS + "jybNews.htm?pageNo=1&pageSize=10&itemName=6").getInt("totalCount");
		// 开盘必读 opens first: ten rows and "更多"; the last page ends with an article
		waitRows(list, 11);
		assertEquals("更多", item(list, 10).getTitle());
		// Clicking "更多" at position 10 must load the remaining pages until exactly total rows
		// show.
		shadowOf(list).performItemClick(10);
		waitRows(list, total);
		// the last row is now an article, and opens like the others
		InfoListModel last = item(list, total - 1);
		shadowOf(list).performItemClick(total - 1);
		BrowserActivity page = AppFlow.next(BrowserActivity.class);
		assertEquals(last.getTitle(), text(page, R.id.tv_title));
		assertEquals("服务(开盘必读)", text(page, R.id.tv_bigTitle));
		assertEquals(last.getTime(), text(page, R.id.tv_date));
		String url = shadowOf((WebView) page.findViewById(R.id.wv_browser)).getLastLoadedUrl();
		assertEquals(NEWS + "getJybVideo.htm?id=" + last.getId(), url);
		// The page's URL is fetched directly, and its content must contain the article title.
		assertTrue(fetch(url).contains(last.getTitle()));

		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_ServiceItem);
		shadowOf(grid).performItemClick(3);
		// Grid position 3 reloads the list, which must then start with the first item the backend
		// serves for that category.
		waitFirst(list, NEWS + "jybNews.htm?pageNo=1&pageSize=10&itemName=18");
		// 用户讲堂 reloads the list with the lessons, whose pages carry the video
		shadowOf(grid).performItemClick(7);
		waitFirst(list, NEWS + "jybNews.htm?pageNo=1&pageSize=10&itemName=13");
		shadowOf(list).performItemClick(0);
		page = AppFlow.next(BrowserActivity.class);
		assertTrue(fetch(shadowOf((WebView) page.findViewById(R.id.wv_browser)).getLastLoadedUrl()).contains("<video"));
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_ServiceItem);
		shadowOf(grid).performItemClick(0);
		// getNextStartedActivity takes the next intent off the application's queue, so each
		// click's intent is read in turn.
		assertEquals(MyStockActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(grid).performItemClick(2);
		Intent chart = started();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		// Grid position 2 opens a chart for the fixed code 000001.
		assertEquals("000001", ((SymbolCode) chart.getParcelableExtra("code")).getSymbolCode());
		shadowOf(grid).performItemClick(4);
		assertEquals(FundListActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(grid).performItemClick(5);
		assertEquals(SymbolPoolActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(grid).performItemClick(6);
		BrowserActivity page = AppFlow.next(BrowserActivity.class);
		assertEquals("投顾观点", text(page, R.id.tv_title));
		String url = shadowOf((WebView) page.findViewById(R.id.wv_browser)).getLastLoadedUrl();
		assertEquals(AppConfig.getViewPoint(), url);
		assertTrue(fetch(url).contains("<title>投顾观点</title>"));
	}

	@Test
	public void informationPagesAndDetailAtStoredFontSize() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		SetFontActivity font = fromMe(main, R.id.rl_setfont, SetFontActivity.class);
		// Picking row 2 stores the font size and closes the setting screen.
		shadowOf((ListView) font.findViewById(R.id.lv_textsize)).performItemClick(2);
		assertTrue(font.isFinishing());

		InformationActivity info = fromMe(main, R.id.rlInfomation, InformationActivity.class);
		ListView list = (ListView) info.findViewById(R.id.lv_info);
		waitRows(list, 11);
		// 服务: "更多" while pages remain; the last page ends with an article
		String service = AppConfig.getInfoBaseUrl() + "jybNews.htm?pageNo=1&pageSize=10";
		int total = json(service).getInt("totalCount");
		// Grid position 3 switches the list to the service feed. Its first page is compared with
		// what the backend serves at the same URL.
		shadowOf((AdapterView<?>) info.findViewById(R.id.gv_info)).performItemClick(3);
		waitFirst(list, service);
		shadowOf(list).performItemClick(10);
		waitRows(list, total);
		String last = item(list, total - 1).getTitle();
		shadowOf(list).performItemClick(total - 1);
		assertEquals(last, text(openedDetail(), R.id.tv_newsTitle));

		shadowOf((AdapterView<?>) info.findViewById(R.id.gv_info)).performItemClick(1);
		waitFirst(list, AppConfig.getInfoBaseUrl() + "getReport.htm?pageNo=1&pageSize=10");
		InfoListModel report = item(list, 0);
		shadowOf(list).performItemClick(0);
		InformationDetailActivity detail = openedDetail();
		assertEquals(report.getTitle(), text(detail, R.id.tv_newsTitle));
		TextView body = (TextView) detail.findViewById(R.id.tv_inofDetail);
		assertTrue(body.getText().toString().contains("the content of this report"));
		// The stored choice must show the body at 24 sp, which means 24 times scaledDensity in
		// pixels, within 0.01.
		assertEquals(24 * detail.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01);
	}

	@Test
	public void pushHistoryNewestFirstOpensByType() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		JSONObject news = json(NEWS + "jybNews.htm?pageNo=1&pageSize=10&itemName=6").getJSONArray("items").getJSONObject(0);
		JSONObject article = json(AppConfig.getCombinationBaseUrl() + "getJybnewsItem.htm?id=IDX006&ps=1&pageSize=10").getJSONArray("items")
				.getJSONObject(0);
		// pushes as the JPush client sends them, a second apart
		AppFlow.push("NOTIFICATION_RECEIVED", JPushInterface.EXTRA_NOTIFICATION_TITLE, news.getString("title"),
				new JSONObject().put("alertType", "NEWS").put("newsid", news.getInt("id")));
		// The pauses give each push a different time, so the history can order them newest first.
		Thread.sleep(1000);
		AppFlow.push("MESSAGE_RECEIVED", JPushInterface.EXTRA_TITLE, article.getString("title"),
				new JSONObject().put("alertType", "ARTICLE").put("newsid", article.getInt("id")));
		Thread.sleep(1000);
		AppFlow.push("NOTIFICATION_RECEIVED", JPushInterface.EXTRA_NOTIFICATION_TITLE, "动量精选调仓", new JSONObject().put("alertType", "STRATEGY")
				.put("symbol", "IDX006").put("symbolName", "动量精选").put("signal", "卖出").put("alertDate", "20250305"));

		HisPushActivity his = fromMe(main, R.id.rl_push, HisPushActivity.class);
		ListView list = (ListView) his.findViewById(R.id.lvPush);
		assertEquals(3, list.getAdapter().getCount());
		// The STRATEGY push, sent last, must be at row 0, and the NEWS push, sent first, must be
		// at row 2.
		assertEquals("动量精选调仓", text(list.getAdapter().getView(0, null, list), R.id.tv_info_title));
		assertEquals(news.getString("title"), text(list.getAdapter().getView(2, null, list), R.id.tv_info_title));
		shadowOf(list).performItemClick(0);
		Intent group = started();
		assertEquals(QuantizingGroupDetailActivity.class.getName(), group.getComponent().getClassName());
		SymbolCode code = group.getParcelableExtra("code");
		// The four values are joined so that one assert checks the code, name, signal and alert
		// date carried by the intent.
		assertEquals("IDX006 动量精选 卖出 20250305", code.getSymbolCode() + " " + code.getSymbolName() + " " + group.getStringExtra("signal") + " "
				+ group.getStringExtra("alertDate"));
		shadowOf(list).performItemClick(1);
		// Both an ARTICLE push and a NEWS push must open InformationDetailActivity with their own
		// titles.
		assertEquals(article.getString("title"), text(openedDetail(), R.id.tv_newsTitle));
		shadowOf(list).performItemClick(2);
		assertEquals(news.getString("title"), text(openedDetail(), R.id.tv_newsTitle));
	}

	@Test
	public void liveDetailAndClassroomVideo() throws Exception {
		AppFlow.loginToMain();
		JSONObject cast = new JSONArray(fetch(AppConfig.getLiveUrl() + "findwebcastList.htm?ps=1&pagesize=100")).getJSONObject(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("contentId", cast.getInt("id"));
		// The live screen is opened with the first webcast's id as contentId and is expected to
		// load its text on its own.
		final LiveDetailActivity live = AppFlow.open(LiveDetailActivity.class, intent);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(live, R.id.tvContent).length() > 0;
			}
		});
		assertEquals(cast.getString("fundname"), text(live, R.id.tv_title));
		assertTrue(text(live, R.id.tvContent).contains("浦发银行(600000)"));

		JSONArray lessons = new JSONArray(fetch(AppConfig.getLiveUrl() + "getLessonListHandler.htm?ps=1&pagesize=100"));
		UserClassroomActivity room = AppFlow.open(UserClassroomActivity.class, new Intent());
		ListView list = (ListView) room.findViewById(R.id.lv);
		// The classroom list must show exactly one row per lesson that the backend returns.
		waitRows(list, lessons.length());
		shadowOf(list).performItemClick(0);
		VideoPlayerActivity player = AppFlow.next(VideoPlayerActivity.class);
		VideoView view = (VideoView) ((LinearLayout) player.findViewById(R.id.llVideoPlayer)).getChildAt(0);
		// The player's VideoView must be given the first lesson's video URI as it stands.
		assertEquals(lessons.getJSONObject(0).getString("video"), shadowOf(view).getVideoURIString());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		AboutActivity about = fromMe(main, R.id.rl_about, AboutActivity.class);
		// The version label is "版本 " followed by the package's versionName.
		assertEquals("版本 " + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName, text(about, R.id.tv_version));
	}

	/** The screen a row of the 我 tab opens. */
	private static <T extends Activity> T fromMe(MainActivity main, int row, Class<T> screen) throws Exception {
		// The tab6 tab is opened first, so the row clicked next is on screen.
		AppFlow.click(main, R.id.tab6);
		AppFlow.click(main, row);
		return AppFlow.next(screen);
	}

	/** The InformationDetailActivity the app started last, once its article has arrived. */
	private static InformationDetailActivity openedDetail() throws Exception {
		final InformationDetailActivity detail = AppFlow.next(InformationDetailActivity.class);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty title shows that the article has arrived, and the caller reads it
				// only after that.
				return text(detail, R.id.tv_newsTitle).length() > 0;
			}
		});
		return detail;
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static InfoListModel item(ListView list, int position) {
		return (InfoListModel) list.getAdapter().getItem(position);
	}

	private static void waitRows(final ListView list, final int rows) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must equal rows exactly, so a list that shows too many rows also keeps
				// waiting.
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	/** Waits until the list starts with the first article the backend serves at the URL. */
	private static void waitFirst(final ListView list, String url) throws Exception {
		final int id = json(url).getJSONArray("items").getJSONObject(0).getInt("id");
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than one row is required, as well as a matching first id, before the list
				// counts as loaded.
				return list.getAdapter().getCount() > 1 && item(list, 0).getId() == id;
			}
		});
	}

	private static JSONObject json(String url) throws Exception {
		return new JSONObject(fetch(url));
	}

	/** What the backend serves at the URL, as UTF-8 text. */
	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// The loop stops once read returns -1 at the end of the stream, and the collected bytes
		// are decoded as UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
