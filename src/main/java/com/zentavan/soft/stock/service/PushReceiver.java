/*
 * Turns each JPush broadcast into a stored PushModel row. The title comes from the custom-message
 * or notification extra, depending on the action. The date is the arrival time, and the remaining
 * columns come from the JSON in the push extras.
 */
package com.zentavan.soft.stock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zentavan.soft.stock.model.PushModel;
import com.zentavan.soft.stock.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收JPush的自定义消息和通知, saved as PushModel rows for 历史推送 (HisPushActivity).
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		PushModel push = new PushModel();
		// Any action other than a custom message is treated as a notification and reads the
		// notification title.
		if (intent.getAction().equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {
			push.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
		} else {
			push.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		}
		// the time it came, in the form the list sorts and shows
		push.setDate(DateUtil.date2StrModel(new Date(), "yyyy-MM-dd HH:mm:ss"));
		try {
			// A missing extra falls back to an empty JSON object. The opt calls then yield "" for
			// text and 0 for newsid, so absent keys never throw.
			JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
			push.setAlertType(extras.optString("alertType"));
			push.setSymbol(extras.optString("symbol"));
			push.setSymbolName(extras.optString("symbolName"));
			push.setSignal(extras.optString("signal"));
			push.setAlertDate(extras.optString("alertDate"));
			push.setNewsid(extras.optInt("newsid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Saves one new row per broadcast; a repeated push makes a duplicate row.
		push.save();
	}
}
