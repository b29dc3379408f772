package com.zentavan.soft.stock.command;

import android.content.Context;

/**
 * Posts trade login details and splits the reply into a session id and a user id for a
 * TradeLoginListener. A reply of "-1" calls tradeLoginError. A network failure calls
 * tradeLoginFail instead, so the two failure methods are kept apart.
 */
public class CommandTradeLogin extends BaseCommandPostHttp {

	private TradeLoginListener tradeLoginListener;

	public CommandTradeLogin(Context context) {
		super(context);
	}

	public void setTradeLoginListener(TradeLoginListener tradeLoginListener) {
		this.tradeLoginListener = tradeLoginListener;
	}

	@Override
	protected void success(String data) {
		// A null or empty body produces no callback.
		if (data != null && !"".equals(data)) {
			if (data.equals("-1")) {
				error();
			} else {
				if (tradeLoginListener != null) {
					// For example, "abc|42" gives sessionId "abc" and userid "42". The body must
					// contain at least one "|", otherwise index 1 does not exist.
					String sessionId = data.split("\\|")[0];
					String userid = data.split("\\|")[1];
					tradeLoginListener.tradeLoginSuccess(sessionId, userid);
				}
			}
		}
	}

	@Override
	protected void error() {
		if (tradeLoginListener != null) {
			tradeLoginListener.tradeLoginError();
		}
	}

	@Override
	protected void networkError() {
		if (tradeLoginListener != null) {
			tradeLoginListener.tradeLoginFail();
		}
	}

	public interface TradeLoginListener {
		void tradeLoginSuccess(String sessionId, String userid);

		void tradeLoginError();

		void tradeLoginFail();
	}

}
