/*
 * Screen that only shows the no_access_auth layout and ignores every message sent to updateUI.
 */
package com.zentavan.soft.stock.ui;

import android.os.Message;

import com.ixdanix.online.stock.R;

public class NoAccessAuthActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.no_access_auth;
	}

	@Override
	public void updateUI(Message msg) {
		
	}


}
