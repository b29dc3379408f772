/*
 * Stand-in for the device that starts the app. The host's part only (no logic of the app, and not
 * one of the tests): the quote server and the backend on loopback, then the launcher activity that
 * the manifest names, run in Robolectric and driven as a user goes: Welcome → (BootStrapper, on the
 * first start) → Login → Main's home tab. For each screen it prints the texts shown and saves
 * target/start/N-<screen>.png.
 * Run: mvn -q -B verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.zentavan.soft.stock;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.ui.BootStrapperActivity;
import com.zentavan.soft.stock.ui.LoginActivity;
import com.zentavan.soft.stock.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private int screens;

	@After
	public void tearDown() {
		AppFlow.finish();
	}

	@Test
	public void start() throws Exception {
		AppFlow.servers();
		AppFlow.services();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity welcome = Robolectric.buildActivity(first, launcher).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		show(welcome);
		Intent next = shadowOf(app).peekNextStartedActivity();
		if (next.getComponent().getClassName().equals(BootStrapperActivity.class.getName())) {
			BootStrapperActivity intro = AppFlow.next(BootStrapperActivity.class);
			show(intro);
			AppFlow.click(intro, R.id.btn_start);
		}
		LoginActivity login = AppFlow.next(LoginActivity.class);
		AppFlow.type(login, R.id.et_username, AppFlow.USER);
		AppFlow.type(login, R.id.et_password, AppFlow.PWD);
		show(login);
		AppFlow.click(login, R.id.btnLogin);
		MainActivity main = AppFlow.next(MainActivity.class);
		AppFlow.startedServices();
		final ListView news = (ListView) main.findViewById(R.id.lv_serviceInfo);
		// the home tab's list holds its "更多" row until the backend's articles arrive
		AppFlow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return news.getCount() > 1;
			}
		});
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		show(main);
	}

	/** Prints the screen's visible texts and saves its picture. */
	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		File png = new File("target/start", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.print(texts.length() > 0 ? texts : "   (no text: picture only)\n");
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
				text = text.replaceAll(".", "•");
			}
			if (text.length() == 0 && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (text.trim().length() > 0) {
				texts.append("   ").append(text.trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
