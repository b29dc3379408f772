/*
 * Drives the fund screens under Robolectric, from login through the home grid's fund entry. It
 * checks paging and pull-to-refresh, the split into two risk kinds, ranking by profit, follow and
 * unfollow, a fund's holdings, history and trade detail, and buy and sell entrusts started from a
 * holding. Each test reaches its screens through AppFlow and polls asynchronous loads with
 * AppFlow.waitFor. The helpers below turn list positions into data indexes by skipping header and
 * footer views. The follow tests reset AppFlow.servers() first, because they change which funds
 * are followed.
 */
package com.zentavan.soft.stock;

import static com.zentavan.soft.stock.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.model.FundTradeDetailModel;
import com.zentavan.soft.stock.model.FundTradeModel;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.model.TradeHistoryModel;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.FundListActivity;
import com.zentavan.soft.stock.ui.FundTradeActivity;
import com.zentavan.soft.stock.ui.FundTradeDetailActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.TradeEntrustBuySellActivity;
import com.zentavan.soft.stock.ui.TradeListActivity;

/** The fund jobs: 首页 → 跟投 lists, follow, a fund's trades, entrust from a fund. */
@RunWith(RobolectricTestRunner.class)
public class FundJobsTest {

	@After
	public void tearDown() {
		// JUnit runs this after every test, including a failed one, so screens left open by one
		// test do not carry into the next.
		AppFlow.finish();
	}

	@Test
	public void fundListsPageRefreshAndRank() throws Exception {
		FundListActivity a = funds();
		final PullToRefreshListView all = list(a, R.id.fundlist_listview, 20);
		// Pulling up at the list's end asks for the next page: the first page shows 20 rows and
		// the list then grows to 24.
		pull(all, true);
		list(a, R.id.fundlist_listview, 24);
		List<FundListModel> funds = rows(all);
		assertEquals(24, funds.size());
		// Once every page is in, a further pull-up must bring the "无数据" toast and still end the
		// refresh.
		pull(all, true);
		AppFlow.waitForToast("无数据");
		assertFalse(all.isRefreshing());
		// a pull down reloads the first page only
		pull(all, false);
		// The test waits for exactly 20 rows, not at least 20, because a pull-down must replace
		// the 24 rows with the first page rather than add to them.
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(all).size() == 20;
			}
		});

		// the two kinds split the funds
		Set<String> names = new HashSet<String>();
		// HashSet.add returns false on a repeated name, so no fund may appear under both kinds,
		// and the size check after the loops makes the two kinds cover every fund.
		tab(a, "激进型");
		for (FundListModel f : rows(list(a, R.id.radicalfragmnet_listview, 1))) {
			assertTrue(names.add(f.getName()));
		}
		tab(a, "稳健型");
		for (FundListModel f : rows(list(a, R.id.steadyfragmnet_listview, 1))) {
			assertTrue(names.add(f.getName()));
		}
		assertEquals(funds.size(), names.size());

		// each profit tab ranks every fund, best first
		String[] tabs = { "日收益", "周收益", "月收益", "总收益" };
		int[] ids = { R.id.datefragmnet_listview, R.id.weekfragmnet_listview, R.id.monthfragmnet_listview, R.id.totalfragmnet_listview };
		// Each tab waits until it lists as many funds as 全部标的 held, then compares neighbours
		// pairwise. For example, "+3.25%" before "-1.50%" passes, since 3.25 >= -1.5.
		for (int t = 0; t < tabs.length; t++) {
			tab(a, tabs[t]);
			List<FundListModel> ranked = rows(list(a, ids[t], funds.size()));
			for (int i = 1; i < ranked.size(); i++) {
				assertTrue(tabs[t], percent(ranked.get(i - 1).getProfit()) >= percent(ranked.get(i).getProfit()));
			}
		}
	}

	@Test
	public void followAndUnfollowChangeRowsAndMyFollowTab() throws Exception {
		AppFlow.servers().reset();
		final FundListActivity a = funds();
		PullToRefreshListView all = list(a, R.id.fundlist_listview, 20);
		final List<FundListModel> funds = rows(all);
		// the seed: the user follows the first two funds; tap unfollow on one and follow on another at once
		assertEquals(1, funds.get(0).getType());
		assertEquals(0, funds.get(2).getType());
		// Both taps go out before either answer arrives. The waits then show each row changing on
		// its own: fund 2's type goes from 0 to 1, and fund 0's type goes from 1 to -1.
		row(all, 0).findViewById(R.id.follow).performClick();
		row(all, 2).findViewById(R.id.follow).performClick();
		waitType(funds.get(2), 1);
		waitType(funds.get(0), -1);

		tab(a, "我的跟进");
		final PullToRefreshListView mine = list(a, R.id.myfollowfragment_listview, 1);
		pull(mine, false);
		// After the unfollow and the follow, 我的跟进 must list funds 1 and 2, compared by name and in
		// that order.
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(rows(mine)).equals(names(funds.subList(1, 3)));
			}
		});

		// unfollowing in 我的跟进 reloads it, down to the empty-list text
		row(mine, 0).findViewById(R.id.follow).performClick();
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(mine).size() == 1;
			}
		});
		// Unfollowing the one row left empties the list, so the empty-list text view must become
		// visible in its place.
		row(mine, 0).findViewById(R.id.follow).performClick();
		final TextView empty = (TextView) a.findViewById(R.id.myfollowfragment_tv);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(empty.getText().toString().startsWith("没有跟进基金"));
	}

	@Test
	public void myFollowPullWithNoFundLeftEndsItsRefresh() throws Exception {
		AppFlow.servers().reset();
		FundListActivity a = funds();
		PullToRefreshListView all = list(a, R.id.fundlist_listview, 20);
		// 我的跟进 is loaded at start, so the test waits until it already shows the two followed funds
		// before unfollowing them on 全部标的.
		final PullToRefreshListView mine = list(a, R.id.myfollowfragment_listview, 2);
		// the seed's two funds unfollowed on 全部标的: 我的跟进 keeps its rows until it is pulled
		List<FundListModel> funds = rows(all);
		row(all, 0).findViewById(R.id.follow).performClick();
		row(all, 1).findViewById(R.id.follow).performClick();
		waitType(funds.get(0), -1);
		waitType(funds.get(1), -1);
		tab(a, "我的跟进");
		pull(mine, false);
		final TextView empty = (TextView) a.findViewById(R.id.myfollowfragment_tv);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		// The reload returns no fund, yet the pull must still stop refreshing.
		assertFalse(mine.isRefreshing());
	}

	@Test
	public void fundTradesHoldingsHistoryAndDetail() throws Exception {
		FundTradeActivity trade = firstFund();
		final ListView holds = (ListView) trade.findViewById(R.id.fundtrade_listview);
		// The fund is expected to hold at least two stocks, so both rows can be opened.
		waitCount(holds, 2);
		// a tap opens that row's buttons, whichever row was opened before
		tap(holds, 0);
		tap(holds, 1);
		// After taps on row 0 and then row 1, both rows must show their button bars.
		assertEquals(View.VISIBLE, child(holds, 0).findViewById(R.id.fundtrade_show).getVisibility());
		assertEquals(View.VISIBLE, child(holds, 1).findViewById(R.id.fundtrade_show).getVisibility());

		// history: every trade, then those from the start date picked
		AppFlow.click(trade, R.id.tv_item2);
		ListView his = (ListView) trade.findViewById(R.id.lvHis);
		waitCount(his, 1);
		// This holds the unfiltered count, which the filtered list must later fall below.
		int every = his.getAdapter().getCount();
		Calendar from = Calendar.getInstance();
		// The start date is set 30 days back from today.
		from.add(Calendar.DAY_OF_MONTH, -30);
		AppFlow.click(trade, R.id.llstartDate);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// %tF formats as year-month-day with dashes, and tvStartDate shows the same digits without
		// them.
		String start = String.format("%tF", from);
		assertEquals(start.replace("-", ""), ((TextView) trade.findViewById(R.id.tvStartDate)).getText().toString());
		// A negative count waits until the list is non-empty and shorter than the full history, so
		// the date filter must drop at least one trade.
		waitCount(his, -every);
		for (int i = 0; i < his.getAdapter().getCount(); i++) {
			// Comparing the strings works because zero-padded year-month-day text sorts in date
			// order. This holds only while strike dates use the same dashed form.
			assertTrue(((TradeHistoryModel) his.getAdapter().getItem(i)).getStrikeDate().compareTo(start) >= 0);
		}

		// a holding's 交易明细: that stock's trades, as many as the holding counts
		FundTradeModel hold = (FundTradeModel) holds.getAdapter().getItem(0);
		child(holds, 0).findViewById(R.id.fundtrade_tradedetail).performClick();
		FundTradeDetailActivity detail = AppFlow.next(FundTradeDetailActivity.class);
		assertEquals(hold.getSymnolName() + "(" + hold.getSymbol() + ")", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		ListView trades = (ListView) detail.findViewById(R.id.tradedetail_listview);
		waitCount(trades, 1);
		// The detail screen must list exactly as many trades as the holding's trade count, each
		// one for the holding's symbol.
		assertEquals(hold.getTradeCount(), trades.getAdapter().getCount());
		for (int i = 0; i < hold.getTradeCount(); i++) {
			assertEquals(hold.getSymbol(), ((FundTradeDetailModel) trades.getAdapter().getItem(i)).getSymbol());
		}
	}

	@Test
	public void entrustFromFundBuysThenSellsWhatIsHeld() throws Exception {
		FundTradeActivity trade = firstFund();
		ListView holds = (ListView) trade.findViewById(R.id.fundtrade_listview);
		waitCount(holds, 2);
		// The private field tradeAdapter is read by reflection, and its userInfo is read from it.
		// This is the object the trade login fills in.
		final Object adapterUser = field(field(trade, "tradeAdapter"), "userInfo");
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// the trade login with the app's credentials has answered, and the stock table is in
				return ((UserInfo) adapterUser).getUserId() != null && new Select().from(StockCodeModel.class).limit(1).execute().size() == 1;
			}
		});
		FundTradeModel hold = (FundTradeModel) holds.getAdapter().getItem(0);
		// Tapping row 0 opens its button bar, so the buy and sell buttons on that row can be
		// clicked.
		tap(holds, 0);

		// 买: the form has the quote, and as much as the cash buys
		child(holds, 0).findViewById(R.id.fundtrade_buy).performClick();
		TradeEntrustBuySellActivity buy = entrust();
		assertEquals(hold.getSymbol(), text(buy, R.id.et_symbolCode));
		assertEquals(hold.getSymnolName(), text(buy, R.id.et_symbolName));
		// The amount the cash can buy must be at least 100, so the 100-share order typed next fits
		// within it.
		assertTrue(Integer.parseInt(text(buy, R.id.et_mayAmount)) >= 100);
		AppFlow.type(buy, R.id.et_operateAmount, "100");
		AppFlow.click(buy, R.id.btnSubmit);
		final TradeListActivity orders = AppFlow.next(TradeListActivity.class);
		final ListView entrusts = ((PullToRefreshListView) orders.findViewById(R.id.lvTrade)).getRefreshableView();
		waitCount(entrusts, 3);
		// The test reads the new order at position 1 of the order list and expects the holding's
		// name and 100 shares.
		TurnoverInfo last = (TurnoverInfo) entrusts.getItemAtPosition(1);
		assertEquals(hold.getSymnolName(), last.getSymbolName());
		assertEquals(100, last.getEntrustAmount());

		// 卖: the shares just bought are there to sell; another code picked fills the form again
		child(holds, 0).findViewById(R.id.fundtrade_sale).performClick();
		TradeEntrustBuySellActivity sell = entrust();
		// The shares bought above must count toward what can be sold, so the sellable amount is at
		// least 100.
		assertTrue(Float.parseFloat(text(sell, R.id.et_mayAmount)) >= 100);
		FundTradeModel other = (FundTradeModel) holds.getAdapter().getItem(1);
		AppFlow.type(sell, R.id.et_symbolCode, other.getSymbol());
		final ListView codes = (ListView) sell.findViewById(R.id.lv_symbol);
		waitCount(codes, 1);
		// Typing another holding's code fills the suggestion list. Picking its first entry must
		// replace the symbol name with that holding's name.
		codes.performItemClick(null, 0, 0);
		final EditText name = (EditText) sell.findViewById(R.id.et_symbolName);
		final String wanted = other.getSymnolName();
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.getText().toString().equals(wanted);
			}
		});
	}

	// ---- the way there ----

	/** 首页 → 跟投: the fund lists, on 全部标的. */
	private static FundListActivity funds() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_ServiceItem);
		// Position 4 of the home service grid is the fund entry, and its child view is passed as
		// the clicked view.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		return AppFlow.next(FundListActivity.class);
	}

	/** The first fund of 全部标的 opened. */
	private static FundTradeActivity firstFund() throws Exception {
		FundListActivity a = funds();
		// Only one row needs to be loaded before the first fund is opened.
		PullToRefreshListView all = list(a, R.id.fundlist_listview, 1);
		tap(all.getRefreshableView(), 0);
		return AppFlow.next(FundTradeActivity.class);
	}

	/** The entrust screen once its balance and quote are in. */
	private static TradeEntrustBuySellActivity entrust() throws Exception {
		final TradeEntrustBuySellActivity e = AppFlow.next(TradeEntrustBuySellActivity.class);
		final UserInfo user = (UserInfo) field(e, "userInfo");
		// This busy wait has a 20-second cap and polls every 20 ms. It stops once the balance is
		// nonzero or the private stockholdMap field is set, and after the cap the code still goes
		// on to the wait below.
		long end = System.currentTimeMillis() + 20000;
		// the quote is handled on the main looper: let the balance or holdings come first, as they do on a device
		while (user.getAvailableBalance() == 0 && field(e, "stockholdMap") == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// A non-empty may-amount field shows that the quote and the balance or holdings have both
		// been applied.
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(e, R.id.et_mayAmount).length() > 0;
			}
		});
		return e;
	}

	private static void tab(FundListActivity a, String title) {
		// The tab strip's first child holds one TextView per tab. Every tab whose text equals the
		// title is clicked.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs_fundlist)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Idling the main looper lets the clicked tab's page switch run before the caller looks up
		// its list.
		ShadowLooper.idleMainLooper();
	}

	/** A fund list once it shows at least n rows. */
	private static PullToRefreshListView list(Activity a, int id, final int n) throws Exception {
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(id);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).size() >= n;
			}
		});
		return list;
	}

	private static List<FundListModel> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		List<FundListModel> rows = new ArrayList<FundListModel>();
		// Only the data rows are collected. For example, with 1 header, 20 funds and 1 footer,
		// getCount() is 22 and i runs from 1 to 20.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			rows.add((FundListModel) lv.getItemAtPosition(i));
		}
		return rows;
	}

	private static List<String> names(List<FundListModel> rows) {
		List<String> names = new ArrayList<String>();
		for (FundListModel f : rows) {
			names.add(f.getName());
		}
		return names;
	}

	private static double percent(String s) {
		// Strips the percent sign and plus sign before parsing: "+3.25%" gives 3.25 and "-1.50%"
		// gives -1.5.
		return Double.parseDouble(s.replace("%", "").replace("+", ""));
	}

	private static void waitType(final FundListModel f, final int type) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return f.getType() == type;
			}
		});
	}

	/** Waits for at least n items, or for fewer than -n when n is negative (header rows counted). */
	private static void waitCount(final ListView lv, final int n) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A list with no adapter yet counts as 0. For n = -5, the condition is true only
				// for counts 1 to 4.
				int c = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
				return n >= 0 ? c >= n : c > 0 && c < -n;
			}
		});
	}

	/** The row view a list shows for a data index (after its header rows). */
	private static View row(PullToRefreshListView list, int index) {
		// The data index is turned into a list position by adding the header views.
		return child(list.getRefreshableView(), index + list.getRefreshableView().getHeaderViewsCount());
	}

	private static View child(ListView lv, int position) {
		// Idling for 50 ms lets pending layout place the rows. getChildAt is relative to the first
		// visible position, so a row that is off screen yields null.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void tap(ListView lv, int position) {
		// The data position is shifted past the header rows, matching the positions that row and
		// child use.
		int p = position + lv.getHeaderViewsCount();
		lv.performItemClick(child(lv, p), p, lv.getItemIdAtPosition(p));
		ShadowLooper.idleMainLooper();
	}

	/** A finger drags the list down (refresh) or, at its end, up (next page). */
	private static void pull(PullToRefreshListView list, boolean up) {
		ListView lv = list.getRefreshableView();
		// The list is first scrolled to its last data row for a pull-up, or to its first row for a
		// pull-down, so the drag starts at the edge where a pull can begin.
		lv.setSelection(up ? lv.getCount() - lv.getFooterViewsCount() - 1 : 0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The finger travels one full list height, negative when moving up. It is sent as ten
		// moves 10 ms apart and then a release at 120 ms.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, d = up ? -list.getHeight() : list.getHeight();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + d, 0));
		ShadowLooper.idleMainLooper();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at fields declared on the object's own runtime class, not at
		// inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
