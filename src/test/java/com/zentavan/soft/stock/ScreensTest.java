/*
 * Opens every screen of the app under Robolectric after a login and checks that each field marked
 * with ViewInject holds a view. The main screen's tabs are clicked first, and then its private
 * fragments array is read by reflection and each fragment is checked. All other activities except
 * SettingAlertActivity are built through setup with the extras their code reads, checked, and then
 * paused, stopped and destroyed before the next one opens. SettingAlertActivity is opened through
 * AppFlow instead, and the test waits until its price text changes from "--".
 */
package com.zentavan.soft.stock;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.trade.model.AlertInfo;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.*;
import com.zentavan.soft.stock.util.ViewInject;

/** Every screen opens, behind the login, with the extras its code reads and all its views bound. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@After
	public void tearDown() {
		AppFlow.finish();
	}

	@Test
	public void everyScreenBindsItsViews() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		// Each tab is clicked, so every fragment has been shown before its fields are checked.
		int[] tabs = { R.id.lv_tab2, R.id.lv_tab3, R.id.lv_tab4, R.id.lv_tab5, R.id.lv_tab6 };
		for (int tab : tabs) {
			AppFlow.click(main, tab);
		}
		// Read by reflection because the field is private; the name must match MainActivity's
		// declaration.
		Field fragments = MainActivity.class.getDeclaredField("fragments");
		fragments.setAccessible(true);
		for (Fragment fragment : (Fragment[]) fragments.get(main)) {
			assertBound(fragment);
		}

		// A stock symbol given to the chart and alert screens; exchange and type are set as bytes.
		SymbolCode code = new SymbolCode();
		code.setSymbolCode("600000");
		code.setSymbolName("浦发银行");
		code.setExchange((byte) 1);
		code.setSymbolType((byte) 1);
		SymbolCode group = new SymbolCode();
		group.setSymbolCode("IDX006");
		group.setExchange((byte) 1);
		UserInfo user = new UserInfo();
		user.setUserId("100001");
		SharedModel shared = new SharedModel();
		shared.setId(1);
		shared.setUserid(AppFlow.USER);
		FundListModel fund = new FundListModel();
		fund.setUserid("900001");
		// Shared extras for the trade screens, which add their own keys such as ENTRUST_TYPE or
		// index on top.
		Bundle trade = new Bundle();
		trade.putParcelable("userInfo", user);
		trade.putString("userId", "100001");
		trade.putString("type", "cmd_select_hold");

		// Screens opened with an empty Intent.
		Class<?>[] plain = { AboutActivity.class, AlertManagerActivity.class, BootStrapperActivity.class,
				FundListActivity.class, HisPushActivity.class, InformationActivity.class, MyStockActivity.class,
				NoAccessAuthActivity.class, QuantizingGroupListActivity.class, RankListActivity.class,
				RevokeTradeActivity.class, SearchActivity.class, SetFontActivity.class, ShareFindActivity.class,
				StockPoolActivity.class, SymbolPoolActivity.class, TradeLoginActivity.class, UserClassroomActivity.class,
				WelcomeActivity.class, LoginActivity.class, DoSharedActivity.class };
		for (Class<?> screen : plain) {
			open(screen, new Intent());
		}
		open(AlertInfoListActivity.class, new Intent().putParcelableArrayListExtra("alertInfoList", new ArrayList<AlertInfo>()));
		open(BrowserActivity.class, new Intent().putExtra("url", "http://news.example:9080/mongodb/viewpoint.htm").putExtra("title", "投顾观点"));
		open(ChartActivity.class, new Intent().putExtra("code", code));
		open(FullChartActivity.class, new Intent().putExtra("code", code).putExtra("chartViewType", 1));
		// its quote command stops at its first reply, which comes here, before other screens' replies can
		// queue beside it: Robolectric, unlike Android, hands a queued reply to the receiver that the first
		// one unregistered, and the screen would unregister it twice
		final SettingAlertActivity alert = AppFlow.open(SettingAlertActivity.class, new Intent().putExtra("code", code));
		assertBound(alert);
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The price text leaving "--" marks that first reply as handled; only then do the
				// next screens open.
				return !"--".equals(AppFlow.text(alert, R.id.tv_stockNewPrice));
			}
		});
		open(ChatActivity.class, new Intent().putExtra("msgType", 0));
		open(SharedCommentActivity.class, new Intent().putExtra("shared", shared));
		open(FundTradeActivity.class, new Intent().putExtra("fundlistmodel", fund));
		open(FundTradeDetailActivity.class, new Intent().putExtra("userid", "900001").putExtra("symbol", "600000").putExtra("symbolName", "浦发银行"));
		open(ImagePriviewActivity.class, new Intent().putExtra("imageUrl", "http://images.example/outfile/sharedimages/none.jpg"));
		open(InformationDetailActivity.class, new Intent().putExtra("itemId", 0).putExtra("id", 1));
		open(LiveDetailActivity.class, new Intent().putExtra("contentId", 1));
		open(QuantizingGroupDetailActivity.class, new Intent().putExtra("code", group));
		open(TodayTradeActivity.class, new Intent().putExtra("userId", "100001").putExtra("index", 0));
		open(TradeActivity.class, new Intent().putExtras(trade));
		open(TradeEntrustBuySellActivity.class, new Intent().putExtras(trade).putExtra("ENTRUST_TYPE", "cmd_wt_buy"));
		open(TradeListActivity.class, new Intent().putExtras(trade).putExtra("index", 0));
		open(TradeMainActivity.class, new Intent().putExtras(trade));
		open(TradeMainUIActivity.class, new Intent().putExtras(trade));
		open(VideoPlayerActivity.class, new Intent().putExtra("videoUrl", "http://news.example:9080/mongodb/none.avi"));
		// The SDK's own MainActivity, a different class from the app's MainActivity used above.
		open(com.stock.sdk.activity.MainActivity.class, new Intent());
	}

	@SuppressWarnings("unchecked")
	private static void open(Class<?> screen, Intent intent) throws Exception {
		// setup takes the activity through create, start and resume so that its views exist; the
		// cast is unchecked because the screen classes arrive as Class<?>.
		ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
		assertBound(controller.get());
		// Each screen is torn down before the next opens, so its work does not run on into later
		// screens.
		controller.pause().stop().destroy();
	}

	/** Every @ViewInject field of the object's class and its superclasses holds its view. */
	private static void assertBound(Object screen) throws Exception {
		// Walks the superclasses up to Object, so fields declared in a base screen are checked
		// too.
		for (Class<?> c = screen.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				// Annotations with value 0 are skipped; the failure message names the class and
				// field left null.
				if (inject != null && inject.value() != 0) {
					field.setAccessible(true);
					assertNotNull(c.getSimpleName() + "." + field.getName(), field.get(screen));
				}
			}
		}
	}
}
