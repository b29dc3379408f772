/*
 * Asks the server for the user's balance and passes two floats to a BalanceListener. success
 * expects a body of exactly two comma-separated numbers. The error and network-error callbacks do
 * nothing.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.util.NumberUtil;

public class CommandReqUserBalance extends BaseCommandReqHttp {
	private BalanceListener balanceListener;

	public void setBalanceListener(BalanceListener balanceListener) {
		this.balanceListener = balanceListener;
	}

	public CommandReqUserBalance(Context context) {
		super(context);
	}

	@Override
	protected void success(String data) {
		if (balanceListener == null || data == null) {
			return;
		}
		String[] split = data.split(",");
		// For example, "100.5,20" gives 100.5 available and 20 frozen. Any other field count is
		// dropped without calling the listener.
		if (split.length == 2) {
			float availableBalance = NumberUtil.parseFloat(split[0]);
			float frozenBalance = NumberUtil.parseFloat(split[1]);
			balanceListener.balanceSuccess(availableBalance, frozenBalance);
		}
	}

	@Override
	protected void error() {

	}

	@Override
	protected void networkError() {

	}

	public interface BalanceListener {
		void balanceSuccess(float availableBalance, float frozenBalance);
	}

}
