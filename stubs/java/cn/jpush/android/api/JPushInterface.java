// Stand-in for the JPush Android client (cn.jpush.android.api), written for this app.
package cn.jpush.android.api;

import android.content.Context;

/**
 * There is no push server here, so the device never registers: the registration id is
 * the empty string, as the real client answers before registration (never null).
 */
public final class JPushInterface {

	private JPushInterface() {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
