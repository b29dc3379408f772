package com.zentavan.soft.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import quoteserver.QuoteServer;

import com.android.volley.RequestQueue;
import com.ixdanix.online.stock.R;
import com.stock.sdk.service.StockService;
import com.zentavan.soft.stock.service.MainService;
import com.zentavan.soft.stock.ui.LoginActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.WelcomeActivity;
import com.zentavan.soft.stock.util.RequestQueueUtil;

/**
 * Drives the app as a user does: the stand-in servers on loopback, activities started from the
 * intents the app itself sends.
 */
public class AppFlow {

	public static final String USER = "13800138001";
	public static final String PWD = "zw123456";
	private static final List<ActivityController<?>> ACTIVITIES = new ArrayList<ActivityController<?>>();
	private static final List<ServiceController<StockService>> STOCK_SERVICES = new ArrayList<ServiceController<StockService>>();

	/** Starts the quote server and the backend once per JVM; returns the backend's hooks. */
	public static Backend servers() throws Exception {
		QuoteServer.start(9010);
		return Backend.start();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The activity the app started last, created and resumed with the app's own intent. */
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return open(expected, started[0]);
	}

	/** Creates and resumes the screen as Android does for this intent; finish() destroys it. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		ACTIVITIES.add(controller);
		return controller.get();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		assertTrue(view.performClick());
		ShadowLooper.idleMainLooper();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the latest toast shows the text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the app's notification (MainService shows one at a time) has the text; returns it. */
	public static Notification waitForNotification(final String text) throws Exception {
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification n = shadowOf(manager).getNotification(0);
				return n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		});
		return shadowOf(manager).getNotification(0);
	}

	/**
	 * What Android does for the app's services: a bind by MainService's action reaches a running
	 * MainService, and StockService runs once the app starts it.
	 */
	public static MainService services() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.zentavan.soft.stock.service.MainService").setPackage(app.getPackageName());
		MainService service = Robolectric.buildService(MainService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MainService.class),
				service.onBind(bind));
		return service;
	}

	/** Starts the services the app asked Android to start since the last call. */
	public static void startedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(StockService.class.getName())) {
				STOCK_SERVICES.add(Robolectric.buildService(StockService.class, intent).create().startCommand(0, 1));
			}
		}
	}

	/** Ends the test's app as logout and Android do: MainService stops polling, screens and StockServices end (call in @After). */
	public static void finish() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("stop_service"));
		ShadowLooper.idleMainLooper();
		for (ActivityController<?> controller : ACTIVITIES) {
			controller.pause().stop().destroy();
		}
		ACTIVITIES.clear();
		for (ServiceController<StockService> controller : STOCK_SERVICES) {
			controller.destroy();
		}
		STOCK_SERVICES.clear();
		// the app's process ends here, and its Volley queue with it: a reply that the looper's reset
		// drops would otherwise hold back every later request for the same URL
		try {
			Field queue = RequestQueueUtil.class.getDeclaredField("requestQueue");
			queue.setAccessible(true);
			if (queue.get(null) != null) {
				((RequestQueue) queue.get(null)).stop();
			}
			queue.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** From the launcher to the login screen (through the first-start intro when it shows). */
	public static LoginActivity launchToLogin() throws Exception {
		servers();
		services();
		open(WelcomeActivity.class, new Intent());
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (intent != null && intent.getComponent().getClassName().endsWith("BootStrapperActivity")) {
			click(next(com.zentavan.soft.stock.ui.BootStrapperActivity.class), R.id.btn_start);
		}
		return next(LoginActivity.class);
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	public static MainActivity loginToMain(String user, String pwd) throws Exception {
		LoginActivity login = launchToLogin();
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, pwd);
		click(login, R.id.btnLogin);
		MainActivity main = next(MainActivity.class);
		startedServices();
		return main;
	}

	public static MainActivity loginToMain() throws Exception {
		return loginToMain(USER, PWD);
	}

	/** 我 → 退出: the login screen the logout opens, with the last credentials filled in. */
	public static LoginActivity logout(MainActivity main) throws Exception {
		click(main, R.id.lv_tab6);
		click(main, R.id.btn_exit);
		return next(LoginActivity.class);
	}

	/** Logs out and in again with the remembered credentials: the main screen of the new login. */
	public static MainActivity relogin(MainActivity main) throws Exception {
		click(logout(main), R.id.btnLogin);
		return next(MainActivity.class);
	}

	/** A push as the JPush client broadcasts it to the app (action MESSAGE_RECEIVED or NOTIFICATION_RECEIVED). */
	public static void push(String action, String titleKey, String title, JSONObject extras) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
				.putExtra(titleKey, title).putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
		ShadowLooper.idleMainLooper();
	}
}
