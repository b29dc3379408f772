package com.zentavan.soft.stock;

import static com.zentavan.soft.stock.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import backend.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.TradeListAdapter;
import com.zentavan.soft.stock.command.CommandReqAlert;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.trade.model.AlertInfo;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.AlertInfoListActivity;
import com.zentavan.soft.stock.ui.LoginActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.TodayTradeActivity;
import com.zentavan.soft.stock.ui.TradeActivity;
import com.zentavan.soft.stock.ui.TradeListActivity;
import com.zentavan.soft.stock.ui.TradeLoginActivity;
import com.zentavan.soft.stock.ui.TradeMainActivity;
import com.zentavan.soft.stock.ui.TradeMainUIActivity;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;

/**
 * Simulated trading from the app's start against the backend and the quote server: trade login,
 * buy and sell, holdings, entrusts and revoke, queries, the older trade screens, server alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

	/** The trade account of AppFlow.USER. */
	private static final String UID = "100001";
	private Backend backend;
	private TradeMainUIActivity trade;

	@Before
	public void setUp() throws Exception {
		backend = AppFlow.servers();
		backend.reset();
		// a new app process: no trade session yet
		AccessToken.trade_login = false;
		AccessToken.userInfo = null;
	}

	@After
	public void tearDown() {
		AppFlow.finish();
	}

	@Test
	public void settingsOpenTradingOnceWithTheAccountsCashUntilTheLogout() throws Exception {
		MainActivity main = openTrading();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppFlow.click(trade, R.id.tab03t);
		assertEquals("可用资产(元)\n" + String.format("%1.2f", Float.parseFloat(cash())), text(trade, R.id.tvKyzc));
		// the logout ends the trade session: the next user trades on their own account
		LoginActivity login = AppFlow.logout(main);
		AppFlow.type(login, R.id.et_username, "13900139002");
		AppFlow.type(login, R.id.et_password, "ln123456");
		AppFlow.click(login, R.id.btnLogin);
		assertEquals("100002", openTrading(AppFlow.next(MainActivity.class)).getUserId());
	}

	@Test
	public void tradeLoginRefusesAWrongPasswordAndRemembersTheRightOne() throws Exception {
		AppFlow.loginToMain();
		TradeLoginActivity login = tradeLogin("wrong");
		AppFlow.waitForToast("账号或密码错误");
		AppFlow.type(login, R.id.et_pwd, AppFlow.PWD);
		login.findViewById(R.id.cb_rememberPwd).performClick();
		AppFlow.click(login, R.id.btnLogin);
		final TradeMainActivity main = AppFlow.next(TradeMainActivity.class);
		final String cash = String.valueOf(Float.parseFloat(cash()));
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cash.equals(text(main, R.id.tvBalance));
			}
		});
		login = AppFlow.open(TradeLoginActivity.class, new Intent());
		assertEquals(AppFlow.USER, text(login, R.id.et_userid));
		assertEquals(AppFlow.PWD, text(login, R.id.et_pwd));
		// unticked, the next login screen starts empty
		login.findViewById(R.id.cb_rememberPwd).performClick();
		AppFlow.click(login, R.id.btnLogin);
		AppFlow.next(TradeMainActivity.class);
		login = AppFlow.open(TradeLoginActivity.class, new Intent());
		assertEquals("", text(login, R.id.et_pwd));
	}

	@Test
	public void buyAndSellPlaceOrdersThatChangeTheAccount() throws Exception {
		openTrading();
		String cash = cash();
		pick(trade, "600036");
		String price = text(trade, R.id.etPrice);
		assertEquals("招商银行", text(trade, R.id.tvName));
		assertEquals(price, text(trade, R.id.tvBuy01));
		assertEquals(String.format("%1.2f", Double.parseDouble(price) + 0.05), text(trade, R.id.tvSell05));
		assertEquals(String.valueOf((int) (Float.parseFloat(cash) / Float.parseFloat(price)) / 100 * 100), text(trade, R.id.tvMaxBuy));
		order(trade, "100");
		AppFlow.waitForToast("委托成功");
		assertEquals(Double.parseDouble(cash) - 100 * Double.parseDouble(price), Double.parseDouble(cash()), 0.001);
		assertEquals(1100, held("600036"));

		sellTab("600036");
		assertEquals("1100", text(trade, R.id.tvMaxBuy));
		order(trade, "300");
		AppFlow.waitForToast("委托成功");
		assertEquals(800, held("600036"));
	}

	@Test
	public void ordersAgainstTheRulesAreRefused() throws Exception {
		openTrading();
		String cash = cash();
		pick(trade, "600036");
		order(trade, "150");
		assertEquals("买入数量必须为100的整数倍！", ShadowToast.getTextOfLatestToast());
		order(trade, String.valueOf(Integer.parseInt(text(trade, R.id.tvMaxBuy)) + 100));
		assertEquals("买入数量不能大于可买数量！", ShadowToast.getTextOfLatestToast());
		// the backend refuses a price beyond the day's limit
		AppFlow.type(trade, R.id.etPrice, String.format("%1.2f", Float.parseFloat(text(trade, R.id.tvZt)) + 1));
		order(trade, "100");
		AppFlow.waitForToast("委托失败");
		assertEquals(cash, cash());

		sellTab("600000");
		assertEquals("0", text(trade, R.id.tvMaxBuy));
		order(trade, "100");
		assertEquals("可卖数量为0！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void holdingsShowCostProfitAndTheBatchQuotePrice() throws Exception {
		openTrading();
		AppFlow.click(trade, R.id.tab03t);
		String[] hold = holding("600887");
		View row = row(trade, "600887");
		assertEquals("伊利股份", text(row, R.id.tv01));
		assertEquals(String.format("%1.2f", Float.parseFloat(hold[4])), text(row, R.id.tv02_2));
		assertEquals(hold[8], text(row, R.id.tv03));
		assertEquals(hold[9], text(row, R.id.tv03_2));
		double price = Double.parseDouble(hold[6]);
		try {
			backend.setPrice("600887", price + 0.5);
			final String moved = String.format("%1.2f", price + 0.5);
			AppFlow.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return moved.equals(text(row(trade, "600887"), R.id.tv02));
				}
			});
		} finally {
			backend.setPrice("600887", price);
		}
	}

	@Test
	public void theEntrustTabRevokesAnOpenEntrust() throws Exception {
		openTrading();
		String cash = cash();
		AppFlow.click(trade, R.id.tab04t);
		// the seeded open buy of 600519 is today's only entrust
		String[] entrust = trade("new_stock_query.php?type=weituotoday&userId=" + UID).split(",");
		View row = row(trade, entrust[2]);
		assertEquals("0(未成交)", text(row, R.id.tv03));
		ListView rows = ((PullToRefreshListView) trade.findViewById(R.id.lvTrade)).getRefreshableView();
		rows.performItemClick(null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.waitForToast("撤单成功！");
		assertEquals("3", trade("new_stock_query.php?type=weituotoday&userId=" + UID).split(",")[3]);
		assertEquals(Double.parseDouble(cash) + 100 * Double.parseDouble(entrust[6]), Double.parseDouble(cash()), 0.001);
	}

	@Test
	public void queriesListTodaysEntrustsAndTradesAndTheYearsTrades() throws Exception {
		openTrading();
		// a sale at the market price fills at once: today's first trade
		String price = holding("600887")[6];
		assertTrue(trade("_stock_weituo.php?type=cmd_wt_sell&code=600887&buy_num=100&buys_price=" + price + "&userId=" + UID)
				.startsWith("1|"));
		AppFlow.click(trade, R.id.tab05t);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		String yearAgo = day.format(new Date(System.currentTimeMillis() - 365L * 86400000));
		assertEquals(names("stock_querychengjiao_bydate.php?startDate=" + today + "&endDate=" + today), query(R.id.tv01));
		assertEquals(names("new_stock_query.php?type=weituotoday"), query(R.id.tv02));
		List<String> year = query(R.id.tv03);
		assertEquals(names("stock_querychengjiao_bydate.php?startDate=" + yearAgo + "&endDate=" + today), year);
		assertEquals(6, year.size());
	}

	@Test
	public void olderScreensListHoldingsAndEntrustsAndSwitchTabs() throws Exception {
		AppFlow.loginToMain();
		tradeLogin(AppFlow.PWD);
		TradeMainActivity main = AppFlow.next(TradeMainActivity.class);
		ListView menu = (ListView) main.findViewById(R.id.lv_function);
		menu.performItemClick(null, 4, 0);
		TradeListActivity holdings = AppFlow.next(TradeListActivity.class);
		assertTrue(holdings.findViewById(R.id.tab03).isSelected());
		assertEquals(View.GONE, holdings.findViewById(R.id.llBuyForm).getVisibility());
		row(holdings, "600036");
		AppFlow.click(holdings, R.id.tab02t);
		TradeListActivity sell = AppFlow.next(TradeListActivity.class);
		assertEquals("卖出", text(sell, R.id.btnBuy));
		row(sell, "600036");
		pick(sell, "600036");
		assertEquals("1000", text(sell, R.id.tvMaxBuy));
		order(sell, "100");
		AppFlow.waitForToast("委托成功");
		assertEquals(900, held("600036"));
		menu.performItemClick(null, 2, 0);
		TradeListActivity entrusts = AppFlow.next(TradeListActivity.class);
		assertTrue(entrusts.findViewById(R.id.tab04).isSelected());
		row(entrusts, "贵州茅台");
		// 查询, the fifth tab: today's trades, with the sale filled at the market price
		AppFlow.click(entrusts, R.id.tab05t);
		TradeListActivity query = AppFlow.next(TradeListActivity.class);
		assertTrue(query.findViewById(R.id.tab05).isSelected());
		row(query, "招商银行");

		// TradeActivity (no screen opens it) pages the same fragments for this session
		Intent intent = new Intent().putExtra("userInfo", AccessToken.userInfo).putExtra("userId", AccessToken.userInfo.getUserId());
		TradeActivity pages = AppFlow.open(TradeActivity.class, intent);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.trade_viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		View holdingsPage = pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.trade_viewPager + ":2").getView();
		assertEquals(View.VISIBLE, holdingsPage.findViewById(R.id.llTradeAccountInfo).getVisibility());
		row(holdingsPage, "600887");
	}

	@Test
	public void serverAlertsNotifyAndLogInAgainWhenTheSessionExpires() throws Exception {
		// each alert notification is waited for from a cleared shade, cleared before what brings it
		clearNotifications();
		MainActivity main = AppFlow.loginToMain();
		// the seeded alert: the account's first holding
		assertEquals("600887", alertSymbol());
		// only a new login brings the next alert
		clearNotifications();
		backend.expireSessions();
		backend.addAlert(AppFlow.USER, "600036");
		assertEquals("600036", alertSymbol());
		// the logout ends the poll; the next login starts it again
		LoginActivity login = AppFlow.logout(main);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.isAlive() && t.getClass().getName().equals(CommandReqAlert.class.getName() + "$Command")) {
						return false;
					}
				}
				return true;
			}
		});
		AppFlow.click(login, R.id.btnLogin);
		AppFlow.next(MainActivity.class);
		clearNotifications();
		backend.addAlert(AppFlow.USER, "000858");
		assertEquals("000858", alertSymbol());
	}

	private static void clearNotifications() {
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Waits for the next alert notification and returns the symbol its alert list shows. */
	private static String alertSymbol() throws Exception {
		Intent open = shadowOf(AppFlow.waitForNotification("1条预警信息").contentIntent).getSavedIntent();
		AlertInfoListActivity list = AppFlow.open(AlertInfoListActivity.class, open);
		Adapter adapter = ((ListView) list.findViewById(R.id.lvAlertInfo)).getAdapter();
		assertEquals(1, adapter.getCount());
		return ((AlertInfo) adapter.getItem(0)).getPwSymbol();
	}

	/** TradeLoginActivity (no screen of the app opens it) with the credentials typed and 登录 tapped. */
	private static TradeLoginActivity tradeLogin(String pwd) {
		TradeLoginActivity login = AppFlow.open(TradeLoginActivity.class, new Intent());
		AppFlow.type(login, R.id.et_userid, AppFlow.USER);
		AppFlow.type(login, R.id.et_pwd, pwd);
		AppFlow.click(login, R.id.btnLogin);
		return login;
	}

	/** Logs in and opens 仿真交易; returns the main screen. */
	private MainActivity openTrading() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		openTrading(main);
		return main;
	}

	/** 我 → 仿真交易: the trading screen the settings tab opens; returns its account. */
	private UserInfo openTrading(MainActivity main) throws Exception {
		AppFlow.click(main, R.id.tab6);
		AppFlow.click(main, R.id.rl_trade);
		trade = AppFlow.next(TradeMainUIActivity.class);
		// the first tab loads the balance into the account the trading screen's tabs share
		final UserInfo account = trade.getIntent().getParcelableExtra("userInfo");
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return account.getAvailableBalance() > 0;
			}
		});
		return account;
	}

	/** The sell tab, once its holdings have loaded, with the code picked. */
	private void sellTab(String code) throws Exception {
		AppFlow.click(trade, R.id.tab02t);
		row(trade, "600036");
		pick(trade, code);
	}

	/** Types the amount and taps the order button of the form; the toasts before it are cleared. */
	private static void order(Activity screen, String amount) {
		ShadowToast.reset();
		AppFlow.type(screen, R.id.etAmount, amount);
		AppFlow.click(screen, R.id.btnBuy);
	}

	/** Types a code into the order form, taps the first suggestion and waits for its quote. */
	private static void pick(final Activity screen, String code) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// MainActivity notes the day once MainService has filled the code table
				return new SharedPreferencesUtil(screen).getString("downloadCodeDate") != null;
			}
		});
		AppFlow.type(screen, R.id.etSymbol, code);
		final ListView symbols = (ListView) screen.findViewById(R.id.lvSymbol);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return symbols.getAdapter() != null && symbols.getAdapter().getCount() > 0;
			}
		});
		symbols.performItemClick(null, 0, 0);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"--".equals(text(screen, R.id.tvBuy01));
			}
		});
	}

	/** The trade list's row that shows the text (a code or a name), once the list has loaded. */
	private static View row(Activity activity, String shown) throws Exception {
		return row(activity.findViewById(android.R.id.content), shown);
	}

	private static View row(final View screen, final String shown) throws Exception {
		final View[] row = new View[1];
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.lvTrade)).getRefreshableView();
				TradeListAdapter adapter = (TradeListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					View v = adapter.getView(i, null, rows);
					if (shown.equals(text(v, R.id.tv01_2)) || shown.equals(text(v, R.id.tv02))) {
						row[0] = v;
					}
				}
				return row[0] != null;
			}
		});
		return row[0];
	}

	/** Opens TodayTradeActivity from the query tab's entry and returns the names it lists. */
	private List<String> query(int entry) throws Exception {
		AppFlow.click(trade, entry);
		TodayTradeActivity today = AppFlow.next(TodayTradeActivity.class);
		final ListView rows = (ListView) today.findViewById(R.id.lv);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() > 0;
			}
		});
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			names.add(((TurnoverInfo) rows.getAdapter().getItem(i)).getSymbolName());
		}
		return names;
	}

	/** The names of the records a trade query answers for the account. */
	private static List<String> names(String query) throws Exception {
		List<String> names = new ArrayList<String>();
		for (String record : trade(query + "&userId=" + UID + "&page=1").split("\\|\\|")) {
			names.add(record.split(",")[2]);
		}
		return names;
	}

	/** The account's available cash as the backend answers it. */
	private static String cash() throws Exception {
		return trade("user_fundAccount.php?userId=" + UID).split(",")[0];
	}

	/** The backend's holdings record of the code: code,name,available,frozen,cost,exchange,price,value,profit,profit%. */
	private static String[] holding(String code) throws Exception {
		for (String row : trade("stockblance.php?userId=" + UID).split("\\|\\|")) {
			if (row.startsWith(code + ",")) {
				return row.split(",");
			}
		}
		return null;
	}

	/** Shares of the code the account holds (available plus frozen). */
	private static int held(String code) throws Exception {
		String[] f = holding(code);
		return f == null ? 0 : Integer.parseInt(f[2]) + Integer.parseInt(f[3]);
	}

	private static String trade(String path) throws Exception {
		InputStream in = new URL("http://127.0.0.1:8080/tradeInterface/" + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
