/*
 * Stock-pool page whose handler messages are ignored and whose layout id is 0.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.os.Message;

public class StockPoolSecondFragment extends BaseFragment3{

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

}
