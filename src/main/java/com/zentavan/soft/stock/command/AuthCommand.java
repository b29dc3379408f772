/*
 * Relays the result of a queued GET from BaseCommandReqHttp to an AuthorizationListener on the
 * worker thread: a response string goes to authSuccess, while a failed request and a missing
 * network both end in authError.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.listener.AuthorizationListener;

/**
 * <h3>Class: AuthCommand</h3>
 * <p>验证命令</p>
 */
public class AuthCommand extends BaseCommandReqHttp {
	
	private AuthorizationListener authorizationListener;
	
	public AuthCommand(Context context,AuthorizationListener authorizationListener) {
		super(context);
		this.authorizationListener=authorizationListener;
	}

	@Override
	protected void success(String result) {
		authorizationListener.authSuccess(result);
	}

	@Override
	protected void error() {
		authorizationListener.authError();
	}

	@Override
	protected void networkError() {
		authorizationListener.authError();
	}

}
