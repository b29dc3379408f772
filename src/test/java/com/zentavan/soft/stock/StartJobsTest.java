/*
 * Runs the app's start and account jobs end to end under Robolectric. These cover launch and the
 * first-start guide, login with typed and stored credentials, refused logins, the main tabs, the
 * startup downloads and update prompt, rights by account, logout, and the service's background
 * threads. Screens are driven through AppFlow, and each test waits on a condition instead of for a
 * fixed time. Background work is watched through shared preferences, the ActiveAndroid tables, the
 * static AccessToken flags and live threads found by class name. Each test resets the servers'
 * latest version to "1.0" and calls AppFlow.finish, so that a version set in one test does not
 * prompt an update in the next.
 */
package com.zentavan.soft.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.service.MainService;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.ui.BootStrapperActivity;
import com.zentavan.soft.stock.ui.ChatActivity;
import com.zentavan.soft.stock.ui.LoginActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.NoAccessAuthActivity;
import com.zentavan.soft.stock.ui.WelcomeActivity;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;

/** The app's start and account jobs: launch, login, the main screen, entitlements, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@After
	public void tearDown() throws Exception {
		// Resets the version that two tests raise, before the app is finished.
		AppFlow.servers().setLatestVersion("1.0", "");
		AppFlow.finish();
	}

	@Test
	public void firstStartSeedsIndexesOnceAndLaterStartGoesStraightToLogin() throws Exception {
		// Servers and services are started without a login, so the launch below is a true first
		// start.
		AppFlow.servers();
		AppFlow.services();
		launch();
		// The first start shows BootStrapperActivity, and its start button leads on to login.
		AppFlow.click(AppFlow.next(BootStrapperActivity.class), R.id.btn_start);
		AppFlow.next(LoginActivity.class);
		// A second launch must skip the guide; the two index codes, and not four, show that
		// seeding ran only once.
		launch();
		AppFlow.next(LoginActivity.class);
		List<MyStockCodeModel> codes = new Select().from(MyStockCodeModel.class).execute();
		assertEquals(2, codes.size());
		assertEquals("000001", codes.get(0).getSymbolCode());
		assertEquals("399001", codes.get(1).getSymbolCode());
	}

	@Test
	public void typedLoginOpensMainAndItsCredentialsLogInOnTheNextStart() throws Exception {
		AppFlow.loginToMain();
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		assertEquals(AppFlow.USER, prefs.getString("username"));
		assertEquals(AppFlow.PWD, prefs.getString("password"));
		launch();
		LoginActivity login = AppFlow.next(LoginActivity.class);
		// The wait indicator shows that the stored credentials are logging in without any typing.
		assertEquals(View.VISIBLE, login.findViewById(R.id.ivWait).getVisibility());
		AppFlow.next(MainActivity.class);
	}

	@Test
	public void wrongPasswordAndExpiredAccountAreRefusedWithTheirMessage() throws Exception {
		LoginActivity login = AppFlow.launchToLogin();
		// Each refusal must toast its message, hide the progress bar and start no screen;
		// afterwards no username has been stored.
		refused(login, AppFlow.USER, "zw654321", "账号或密码错误");
		refused(login, "13700137003", "wf123456", "账号已过期");
		assertNull(new SharedPreferencesUtil(app()).getString("username"));
	}

	@Test
	public void tabsSwitchTheirScreenAndTheTitleFollows() throws Exception {
		final MainActivity main = AppFlow.loginToMain();
		final View newShared = main.findViewById(R.id.ivNewShared);
		// Waits for the new-post dot first; without this, the check that it disappears could pass
		// before it had ever appeared.
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return newShared.getVisibility() == View.VISIBLE;
			}
		});
		// Arrays are aligned by index: clicking tabs[i] must show titles[i] and make screens[i]
		// the only one of the five shown. The loop ends back on lv_tab2.
		int[] tabs = { R.id.lv_tab3, R.id.lv_tab4, R.id.lv_tab5, R.id.lv_tab6, R.id.lv_tab2 };
		String[] titles = { "行情", "消息", "连线", "我", "首页" };
		int[] screens = { R.id.stocklist, R.id.lv_shared, R.id.lv_contact, R.id.btn_exit, R.id.gv_ServiceItem };
		for (int i = 0; i < tabs.length; i++) {
			AppFlow.click(main, tabs[i]);
			assertEquals(titles[i], ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
			for (int j = 0; j < screens.length; j++) {
				// The title names the screen whose shown state is wrong.
				assertEquals(titles[j], i == j, main.findViewById(screens[j]).isShown());
			}
			// the new-post dot sits on 消息 and goes when that tab opens
			assertEquals(i == 0, newShared.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void bindLoadsRouterAndCodeTableThenANewerVersionPromptsTheUpdate() throws Exception {
		// The installed version is set to 1.9 through the package manager's shadow; the servers
		// then offer 1.10, with the notes the dialog title must show.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
		AppFlow.servers().setLatestVersion("1.10", "1.10 版：更快的行情");
		AppFlow.loginToMain();
		assertEquals("1.10 版：更快的行情", shadowOf(updateDialog()).getTitle().toString());
		// The live URL is expected only once the bind step has loaded the router data.
		assertEquals("http://live.stockapp.example:8080/live/", AppConfig.getLiveUrl());
		assertFalse(new Select().from(StockCodeModel.class).execute().isEmpty());
		assertEquals(today(), new SharedPreferencesUtil(app()).getString("downloadCodeDate"));
	}

	@Test
	public void codeTableOfTodayGoesStraightToTheUpdateCheck() throws Exception {
		// With today's date already stored, the code table is not downloaded, so its table stays
		// empty while the update check still runs.
		new SharedPreferencesUtil(app()).putString("downloadCodeDate", today());
		AppFlow.servers().setLatestVersion("1.1", "1.1 版");
		MainActivity main = AppFlow.loginToMain();
		assertEquals("1.1 版", shadowOf(updateDialog()).getTitle().toString());
		assertTrue(new Select().from(StockCodeModel.class).execute().isEmpty());
		// the check's worker ends with its reply
		Object check = field(main, MainActivity.class, "commandCheckSoftwareUpdate");
		final Thread worker = (Thread) field(check, check.getClass().getSuperclass(), "command");
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the worker to end, so it does not run on into the next test.
				return !worker.isAlive();
			}
		});
	}

	@Test
	public void loginWithoutNetworkFailsOnceAndGoesThroughWhenItIsBack() throws Exception {
		LoginActivity login = AppFlow.launchToLogin();
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network stands for no connection; the original info is kept so it can be
		// restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		int toasts = ShadowToast.shownToastCount();
		AppFlow.type(login, R.id.et_username, AppFlow.USER);
		AppFlow.type(login, R.id.et_password, AppFlow.PWD);
		AppFlow.click(login, R.id.btnLogin);
		AppFlow.waitForToast("没有网络连接");
		// Gives a second toast time to appear before the count is checked; exactly one toast must
		// have been added.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		shadowOf(cm).setActiveNetworkInfo(network);
		AppFlow.click(login, R.id.btnLogin);
		AppFlow.next(MainActivity.class);
	}

	@Test
	public void destroyedServiceEndsItsAlertLoopAndPolls() throws Exception {
		// Threads taken before login are excluded, so threads left over from earlier tests are not
		// counted.
		final List<Thread> before = serviceThreads();
		MainActivity main = AppFlow.loginToMain();
		final List<Thread> started = new ArrayList<Thread>();
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started.clear();
				for (Thread t : serviceThreads()) {
					if (!before.contains(t)) {
						started.add(t);
					}
				}
				// Exactly three new threads are expected: the alert loop, the server alert poll
				// and the chat poll.
				return started.size() == 3;
			}
		});
		// Android destroys the service the screen was bound to
		((MainService) field(main.getmService(), main.getmService().getClass(), "this$0")).onDestroy();
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every one of the three threads must end.
				for (Thread t : started) {
					if (t.isAlive()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void productsGrantThePaidContactsAndABasicUserGetsNoAccessAuth() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		// Waits until both AccessToken chat flags are true before a contact row is tapped.
		waitForChatRights(true);
		assertEquals(ChatActivity.class.getName(), openContact(main, 2));
		// the next user of the app has basic products only
		LoginActivity login = AppFlow.logout(main);
		AppFlow.type(login, R.id.et_username, "13900139002");
		AppFlow.type(login, R.id.et_password, "ln123456");
		AppFlow.click(login, R.id.btnLogin);
		main = AppFlow.next(MainActivity.class);
		// The second account must clear both flags; its rows 1 and 2 then lead to
		// NoAccessAuthActivity, and row 0 still leads to chat.
		waitForChatRights(false);
		assertEquals(NoAccessAuthActivity.class.getName(), openContact(main, 1));
		assertEquals(NoAccessAuthActivity.class.getName(), openContact(main, 2));
		assertEquals(ChatActivity.class.getName(), openContact(main, 0));
	}

	@Test
	public void logoutStopsPollingAndOpensLoginWithoutAutoLogin() throws Exception {
		List<Thread> before = pollThreads();
		MainActivity main = AppFlow.loginToMain();
		final Thread poll = newPollThread(before);
		LoginActivity login = AppFlow.logout(main);
		// After logout the username is kept, and the hidden progress bar shows that no automatic
		// login started.
		assertEquals(AppFlow.USER, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.pb_fresh).getVisibility());
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !poll.isAlive();
			}
		});
		// Logout must start no further screen after login.
		assertNull(shadowOf(app()).getNextStartedActivity());
		// the same service polls again for the next login
		before = pollThreads();
		AppFlow.click(login, R.id.btnLogin);
		AppFlow.next(MainActivity.class);
		newPollThread(before);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher and runs its fade-in. */
	private static void launch() {
		AppFlow.open(WelcomeActivity.class, new Intent());
		// Advances the main looper by 2 seconds, long enough for the launcher's fade-in to run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static void refused(LoginActivity login, String user, String pwd, String message) throws Exception {
		AppFlow.type(login, R.id.et_username, user);
		AppFlow.type(login, R.id.et_password, pwd);
		AppFlow.click(login, R.id.btnLogin);
		AppFlow.waitForToast(message);
		assertEquals(View.GONE, login.findViewById(R.id.pb_fresh).getVisibility());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/**
	 * Waits for an alert dialog to exist and returns the latest one, the update prompt in these
	 * tests.
	 */
	private static AlertDialog updateDialog() throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Formatted yyyyMMdd, the same form stored under downloadCodeDate.
	 */
	private static String today() {
		return DateUtil.date2StrModel(new Date(), "yyyyMMdd");
	}

	private static void waitForChatRights(final boolean granted) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both flags must match; one alone is not enough.
				return AccessToken.chat_service == granted && AccessToken.chat_fc == granted;
			}
		});
	}

	/** Taps a row of the 连线 tab and returns the screen it opens. */
	private static String openContact(MainActivity main, int position) {
		AppFlow.click(main, R.id.lv_tab5);
		ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
		// Clicks with no child view, passing the position as the row id too, then runs the main
		// looper so the click's startActivity is recorded.
		contacts.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app()).getNextStartedActivity();
		return started.getComponent().getClassName();
	}

	/**
	 * getDeclaredField searches only the given class, so callers pass the class that declares the
	 * field.
	 */
	private static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** MainService's live price-alert loops, server alert polls and chat polls. */
	private static List<Thread> serviceThreads() {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getClass().getName();
			// MainService$2$2 is the thread of the binder's startAlert
			if (t.isAlive() && (name.endsWith("CommandReqAlert$Command") || name.endsWith("CommandReceiveMsg$Command")
					|| name.equals(MainService.class.getName() + "$2$2"))) {
				threads.add(t);
			}
		}
		return threads;
	}

	/** The live chat poll threads (one per started poll) of every MainService in this JVM. */
	private static List<Thread> pollThreads() {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched only by class name, so the threads of every MainService in the JVM are
			// counted.
			if (t.isAlive() && t.getClass().getName().endsWith("CommandReceiveMsg$Command")) {
				threads.add(t);
			}
		}
		return threads;
	}

	/** Waits for the poll thread a login starts, beside those already running. */
	private static Thread newPollThread(final List<Thread> before) throws Exception {
		final Thread[] found = new Thread[1];
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// If several threads are new, the last one found in the iteration is returned.
				for (Thread t : pollThreads()) {
					if (!before.contains(t)) {
						found[0] = t;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
