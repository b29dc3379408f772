package com.zentavan.soft.stock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zentavan.soft.stock.util.ViewInject;

import java.lang.reflect.Field;

/**
 * Base of every screen: sets the content view from getLayoutId(), fills the @ViewInject fields
 * before the subclass's onCreate code runs, and routes mHandler messages to updateUI.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			updateUI(msg);
		}
	};

	private PowerManager.WakeLock wakeLock;

	public abstract int getLayoutId();

	public abstract void updateUI(Message msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		injectViews(this, BaseActivity.class, getWindow().getDecorView());
	}

	/**
	 * Sets every @ViewInject field of target's class and its superclasses below top to the view
	 * with that id under root. Also used by the fragment bases.
	 */
	public static void injectViews(Object target, Class<?> top, View root) {
		for (Class<?> c = target.getClass(); c != top; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null || inject.value() == 0)
					continue;
				try {
					field.setAccessible(true);
					field.set(target, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** Keeps the CPU awake while the main screen lives (quote and chat polling). */
	protected void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		}
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}

	protected void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}

	/**
	 * Shares through the system chooser. imagePath, comment and siteUrl are accepted for the
	 * callers' sake; plain-text sharing has no place for them.
	 */
	public void showShare(String title, String text, String titleUrl, String url,
			String imagePath, String comment, String siteUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startActivity(Intent.createChooser(intent, title));
	}
}
