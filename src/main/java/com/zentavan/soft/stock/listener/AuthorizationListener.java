package com.zentavan.soft.stock.listener;

/**
 * Result of a verification. authSuccess passes the app name, while authError carries no detail.
 */
public interface AuthorizationListener {

	/**
	 * 验证成功...
	 * 
	 * @param appName
	 */
	void authSuccess(String appName);

	/**
	 * 验证失败
	 */
	void authError();

}
