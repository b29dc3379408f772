// Stand-in for the JPush Android client (cn.jpush.android.api), written for this app.
package cn.jpush.android.api;

import android.content.Context;

/**
 * There is no push server here, so the device never registers: the registration id is
 * the empty string, as the real client answers before registration (never null). A push
 * reaches the app only as the broadcast the client sends, which here the host sends.
 */
public final class JPushInterface {

	/** Keys of the extras in the client's MESSAGE_RECEIVED and NOTIFICATION_RECEIVED broadcasts. */
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private JPushInterface() {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
