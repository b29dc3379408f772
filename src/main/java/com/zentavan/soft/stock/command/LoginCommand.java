/*
 * Turns the server's numeric login reply into one call on a LoginListener. getLoginResult parses
 * the body as an integer, and success switches on the result. The error and networkError callbacks
 * both end in loginError.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.listener.LoginListener;

/***
 * 登录命令
 * 
 * 关于登录结果，返回以下数据
 * <p>
 * 
 * "0":登录成功<br>
 * "1":用户名不存在<br>
 * "2":密码错误<br>
 * "3":用户过期<br>
 * "4":参数错误，比如用户名和密码任意空<br>
 *
 */
public class LoginCommand extends BaseCommandReqHttp {
	/** 登录成功 */
	public static final int LOGIN_SUCESS = 0;
	/** 用户名不存在 */
	public static final int USER_NOT_EXIST = 1;
	/** 密码错误 */
	public static final int PWD_ERROR = 2;
	/** 用户过期 */
	public static final int USER_OUT_DATE = 3;
	/** 其它错误，服务器异常,网络异常 */
	public static final int OTHER_ERROR = 4;

	/**
	 * Every callback uses it without a null check, so the constructor must be given a non-null
	 * listener.
	 */
	private LoginListener loginListener;

	public LoginCommand(Context context, LoginListener loginListener) {
		super(context);
		this.loginListener = loginListener;
	}

	private int getLoginResult(String data) {
		int loginResult;
		try {
			// A null, blank or non-numeric body, such as " 0" or "abc", makes parseInt throw. The
			// result then becomes OTHER_ERROR.
			loginResult = Integer.parseInt(data);
		} catch (Exception e) {
			// 即使数字转换出错，也返回OTHER_ERROR;
			loginResult = OTHER_ERROR;
		}
		return loginResult;
	}

	@Override
	protected void success(String data) {
		int loginResult = getLoginResult(data);
		switch (loginResult) {
		// For example, "2" parses to PWD_ERROR and calls passwordError, while "9" matches no case.
		case LOGIN_SUCESS:
			loginListener.loginSuccess();
			break;
		case USER_NOT_EXIST:
			loginListener.userNameError();
			break;
		case PWD_ERROR:
			loginListener.passwordError();
			break;
		// Unlisted codes call no listener method.
		case OTHER_ERROR:
			loginListener.loginError();
			break;
		case USER_OUT_DATE:
			loginListener.userOutDate();
			break;
		}
	}

	@Override
	protected void error() {
		loginListener.loginError();
	}

	@Override
	protected void networkError() {
		// Network failures are reported the same way as server errors.
		error();
	}

}
