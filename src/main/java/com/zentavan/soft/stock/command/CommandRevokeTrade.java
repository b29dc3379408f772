/*
 * Cancels one or more orders by calling the trade server with idstr and userid. success reports
 * "1" as revokeSuccess, and a null body or "-1" as revokeFail. Any other body calls neither
 * method. The error and networkError callbacks also report revokeFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;

public class CommandRevokeTrade extends BaseCommandReqHttp {
	private RevokeListener revokeListener;

	public CommandRevokeTrade(Context context) {
		super(context);
	}

	public void setRevokeListener(RevokeListener revokeListener) {
		this.revokeListener = revokeListener;
	}

	public void doRevoke(String idstr, String userId) {
		String url = AppConfig.getTradeBaseUrl() + "stock_chedan.php" + "?idstr=" + idstr + "&userid=" + userId;
		startCommand(url);
	}

	/**
	 * Only the exact strings "1" and "-1" are recognized; for example, "1 " with a trailing space
	 * reaches no branch.
	 */
	@Override
	protected void success(String data) {
		if (data == null) {
			if (revokeListener != null) {
				revokeListener.revokeFail();
			}
		} else if (data.equals("1")) {
			if (revokeListener != null) {
				revokeListener.revokeSuccess();
			}
		} else if (data.equals("-1")) {
			if (revokeListener != null) {
				revokeListener.revokeFail();
			}
		}

	}

	@Override
	protected void error() {
		if (revokeListener != null) {
			revokeListener.revokeFail();
		}
	}

	@Override
	protected void networkError() {
		if (revokeListener != null) {
			revokeListener.revokeFail();
		}
	}

	public interface RevokeListener {
		void revokeSuccess();

		void revokeFail();
	}

}
