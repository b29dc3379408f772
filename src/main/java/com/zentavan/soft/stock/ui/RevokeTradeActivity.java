/*
 * Screen that shows the revoke_trade_activity layout. onCreate adds nothing to BaseActivity, and
 * updateUI ignores every message.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;

import com.ixdanix.online.stock.R;

public class RevokeTradeActivity extends BaseActivity {


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}




	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.revoke_trade_activity;
	}



}
