// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid.util;

/** ActiveAndroid's logger: writes to android.util.Log under the tag "ActiveAndroid". */
public final class Log {

	private static final String TAG = "ActiveAndroid";

	private Log() {
	}

	public static int i(String msg) {
		return android.util.Log.i(TAG, msg);
	}
}
