/*
 * Callback interface with two no-argument methods, ok and cannel.
 */
package com.zentavan.soft.stock.listener;

public interface DialogListener {

	void ok();
	
	void cannel();
	
}
