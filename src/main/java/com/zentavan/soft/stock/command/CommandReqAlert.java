/*
 * Polls the trade server for alert entries every freshTime milliseconds and passes each parsed
 * batch of AlertInfo to the AlertListener. It logs in through CommandTradeLogin and acts as that
 * command's listener. A successful login stores the session id and user id that every later poll
 * sends. The logining flag blocks a second login while one is pending. An expired-session reply
 * starts a new login with the credentials stored by startAlert.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.trade.model.AlertInfo;
import com.zentavan.soft.stock.util.CheckNet;
import com.zentavan.soft.stock.util.HttpReqUtil;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandReqAlert implements CommandTradeLogin.TradeLoginListener {
	private Context context;
	private int freshTime = 3000;
	private Command command;
	private boolean isRun;
	private boolean logining;
	private CommandTradeLogin commandTradeLogin;
	private String uid;
	private String sessionId;
	private String userId;
	private String pwd;
	private AlertListener alertListener;

	public void setAlertListener(AlertListener alertListener) {
		this.alertListener = alertListener;
	}

	public CommandReqAlert(Context context) {
		// These values go into the poll query until tradeLoginSuccess replaces them.
		uid = "uid";
		sessionId = "sessionid";
		this.context = context;
		logining = false;
		command = new Command();
	}

	public void startAlert(String userId, String pwd) {
		this.userId = userId;
		this.pwd = pwd;
		doLogin();
		isRun = true;
		try {
			// A new thread starts after stopCommand ended the last one (a logout and a new login);
			// while one runs, the call only updates credentials and logs in again.
			if (command.getState() == Thread.State.TERMINATED)
				command = new Command();
			// After stopCommand, a thread still in its sleep is not TERMINATED. Setting isRun back
			// to true lets that same thread keep polling, and the start call on it throws, which
			// the empty catch absorbs.
			command.start();
		} catch (Exception e) {
		}
	}

	public void setFreshRate(int millisecond) {
		this.freshTime = millisecond;
	}

	public void stopCommand() {
		// The loop checks isRun only at its top, so one more request and sleep can follow.
		isRun = false;
	}

	private void success(String data) {
		Loger.logv("预警信息----" + data);
		if (data == null || data.equals(""))
			return;
		if (data.equals("-1"))
			return;
		// While a login is pending, an expired-session reply falls through to the JSON branch,
		// fails to parse and is dropped.
		if (data.startsWith("身份已过期,请重新登陆！") && !logining) {
			doLogin();
		} else {
			ArrayList<AlertInfo> alertInfoList = new ArrayList<AlertInfo>();
			try {
				JSONArray jsa = new JSONArray(data);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jso = jsa.getJSONObject(i);
					AlertInfo alertInfo = new AlertInfo();
					alertInfo.setPwBs(jso.getInt("PWBS"));
					alertInfo.setPwEndTime(jso.getString("PWEndTime"));
					alertInfo.setPwExchange(jso.getString("PWExchange"));
					alertInfo.setPwId(jso.getInt("PWID"));
					alertInfo.setPwKcount(jso.getInt("PWKCount"));
					alertInfo.setPwOrderNum(jso.getInt("PWOrderNum"));
					alertInfo.setPwPeriod(jso.getInt("PWPeriod"));
					alertInfo.setPwPrice(jso.getInt("PWPrice"));
					alertInfo.setPwSecType(jso.getString("PWSecType"));
					alertInfo.setPwStartTime(jso.getString("PWStartTime"));
					alertInfo.setPwSymbol(jso.getString("PWSymbol"));
					alertInfo.setPwTime(jso.getString("PWTime"));
					alertInfo
							.setPwPriceMultiply(jso.getInt("PWpriceMultiply"));
					alertInfo.setStatus(jso.getInt("STATUS"));
					alertInfo.setStName(jso.getString("STName"));
					alertInfo.setUserid(jso.getString("USERID"));

					alertInfoList.add(alertInfo);
				}
				// One bad element drops the whole batch; an empty array delivers nothing.
				if (alertListener != null && !alertInfoList.isEmpty()) {
					alertListener.reqAlertSucess(alertInfoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void doLogin() {
		// The flag is set before the request, so a reply that arrives during the login cannot
		// start a second one. Each of the three login callbacks clears it.
		logining = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("act", "1"));
		// Every attempt makes a new CommandTradeLogin, with this object as its listener.
		commandTradeLogin = new CommandTradeLogin(context);
		commandTradeLogin.setTradeLoginListener(this);
		commandTradeLogin.startCommand(AppConfig.getTradeBaseUrl()
				+ "loginCheck.htm", params);
	}

	@Override
	public void tradeLoginSuccess(String sessionId, String userid) {
		// The session id is trimmed before it is appended to each poll URL.
		this.sessionId = sessionId.trim();
		uid = userid;
		logining = false;
	}

	@Override
	public void tradeLoginError() {
		logining = false;
	}

	@Override
	public void tradeLoginFail() {
		logining = false;
	}

	private class Command extends Thread {

		@Override
		public void run() {
			while (isRun) {
				if (CheckNet.isNetworkAvailable(context)) {
					try {
						HttpReqUtil httpUtil = new HttpReqUtil();
						httpUtil.getHttpClient();
						// The logged URL leaves out the session id; only the request itself adds
						// it.
						Loger.logv(AppConfig.getTradeBaseUrl()
								+ "getAlertToOrderList.htm" + "?type=alert"
								+ "&uid=" + uid);
						String result = httpUtil.doGet(AppConfig
								.getTradeBaseUrl()
								+ "getAlertToOrderList.htm" + "?type=alert"
								+ "&uid=" + uid + "&sessionId=" + sessionId);
						success(result);
						sleep(freshTime);
					} catch (Exception e) {
						// On an exception the sleep is skipped, so the next request follows at
						// once.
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

	public interface AlertListener {
		/**
		 * Only success is reported. Errors and empty batches produce no call.
		 */
		public void reqAlertSucess(ArrayList<AlertInfo> list);
	}
}
