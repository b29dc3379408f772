/*
 * Callback with one no-argument method for success and four for failures.
 */
package com.zentavan.soft.stock.listener;

public interface LoginListener {

	void loginSuccess();

	void loginError();

	void userNameError();

	void passwordError();

	void userOutDate();
	
}
