/*
 * Typed helpers over the app's private preferences file.
 */
package com.zentavan.soft.stock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPreferencesUtil {

	private static final String NAME = "stock_prefs";
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** @return null when the key was never stored */
	public String getString(String key) {
		// Unlike the int and boolean getters, a missing key here is told apart by null.
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes to disk synchronously on the calling thread; its success result is
		// ignored.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		// A missing key returns 0, just like a stored 0.
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// A missing key returns false, just like a stored false.
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
