/*
 * Thin static wrappers over android.util.Log at verbose, info and error levels. Callers pass their
 * own tag, except with the one-argument logv, which uses the fixed TAG.
 */
package com.stock.sdk.util;

import android.util.Log;

public class Loger {
	public static final boolean DEBUG = true;
	private static final String TAG = "YGH";
	
	public static void logv(String tag, String info){
		Log.v(tag, info);
	}
	
	public static void logv(String tag, Object info){
		// info.toString() throws NullPointerException when info is null.
		Log.v(tag, info.toString());
	}

	public static void logv(String info){
		Log.v(TAG, info);
	}
	
	public static void logv(String tag, String info, Throwable tr){
		Log.v(tag, info, tr);
	}
	
	public static void logi(String tag, String info){
		Log.i(tag, info);
	}

	public static void logi(String tag, String info, Throwable tr){
		Log.i(tag, info, tr);
	}
	
	public static void loge(String tag, String info){
		Log.e(tag, info);
	}
	
	public static void loge(String tag, String info, Throwable tr){
		Log.e(tag, info, tr);
	}

}
