/*
 * Polls a chat server for incoming messages on a background thread and turns each JSON entry into
 * a MessageModel for the listener. Each poll appends the current sessionId to the URL given to
 * startCommand. A "-2" reply starts a LoginChat thread, which fetches a new sessionId from the URL
 * built by setLoginInfo; later polls then use it. So setLoginInfo has to run before a session
 * timeout can be recovered.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveMsgListener;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.util.CheckNet;
import com.zentavan.soft.stock.util.HttpReqUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandReceiveMsg {
	private Context context;
	private ReceiveMsgListener receiveMsgListener;
	private String url;
	private String sessionId;
	private String loginChatUrl;
	private LoginChat loginChat;
	private Command command;
	private boolean isRun;
	private boolean isCommandStart = false;
	/**
	 * The pause between polls, in milliseconds. setFreshRate changes it from the next sleep on.
	 */
	private int freshTime = 6000;
	private String loginChatBaseUrl;
	
	private final String SESSION_TIMEOUT = "-2";

	private class Command extends Thread {
		@Override
		public void run() {
			// The command == this check makes an older thread exit once startCommand has replaced
			// it, so a quick stop and restart still leaves only one poller.
			while (isRun && command == this) {
				if (CheckNet.isNetworkAvailable(context)) {
					try {
						HttpReqUtil httpUtil = new HttpReqUtil();
						httpUtil.getHttpClient();
						String result = httpUtil.doGet(url + "&sid=" + sessionId);
						success(result);
						sleep(freshTime);
					} catch (Exception e) {
						// If the request or its handling throws, the sleep is skipped and the next
						// poll follows at once.
						e.printStackTrace();
					}
				} else {
					// no network: wait a poll's time before the next look, as after a reply
					try {
						sleep(freshTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void loginChat() {
		loginChat = new LoginChat();
		loginChat.start();
	}

	private class LoginChat extends Thread {
		@Override
		public void run() {
			if (CheckNet.isNetworkAvailable(context)) {
				try {
					HttpReqUtil httpUtil = new HttpReqUtil();
					httpUtil.getHttpClient();
					// The whole reply body becomes the session id. If the request fails, the old
					// value is kept.
					sessionId = httpUtil.doGet(loginChatUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setFreshRate(int millisecond) {
		this.freshTime = millisecond;
	}

	public CommandReceiveMsg(Context context,
			ReceiveMsgListener receiveMsgListener) {
		this.context = context;
		this.loginChatBaseUrl = AppConfig.getChatLoginUrl();
		this.receiveMsgListener = receiveMsgListener;
		isRun = true;
		command = new Command();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A new thread starts after each stopCommand (a logout and a new login); other calls just swap
	 * the URL read by the next poll.
	 */
	public void startCommand(String url) {
		this.url = url;
		if (!isCommandStart) {
			isRun = true;
			command = new Command();
			command.start();
			isCommandStart = true;
		}
	}

	public void stopCommand() {
		// The thread checks these flags only at the top of its loop, so it may still finish one
		// request and a full sleep first.
		isRun = false;
		isCommandStart = false;
	}

	private void success(String data) {
		if (data == null || data.equals(""))
			return;
		if (data.equals("-1"))
			return;
		if (data.equals(SESSION_TIMEOUT)) {
			loginChat();
		} else {
			try {
				JSONArray jsonArr = new JSONArray(data);
				// Messages are delivered one by one inside the loop. Entries before a malformed
				// one still reach the listener; the ones after it are lost.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jso = new JSONObject(jsonArr.get(i).toString());
					MessageModel msg = new MessageModel();
					msg.setContent(jso.getString("content"));
					msg.setFromUserId(jso.getString("personId"));
					// Every message gets the same fixed values: orientation 0, read flag 0 and
					// status 1.
					msg.setMsgOrien(0);
					msg.setIsRead(0);
					msg.setStatus(1);
					msg.setTime(jso.getString("date"));
					msg.setMsgType(jso.getInt("type"));
					receiveMsgListener.receiveMsgSuccess(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setLoginInfo(String userid, String pwd) {
		// loginChatBaseUrl is used as a String.format pattern, and its placeholder receives the
		// userid and password query.
		loginChatUrl = String.format(loginChatBaseUrl, "userid=" + userid
				+ "&password=" + pwd);
	}
}
