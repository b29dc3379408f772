package com.zentavan.soft.stock.ui.fragment;

import android.app.Activity;

import com.zentavan.soft.stock.ui.StockPoolActivity;

/**
 * Base of the StockPoolActivity pages (layout id 0 means no view).
 */
public abstract class BaseFragment3 extends com.zentavan.soft.stock.ui.fragment.trade.BaseFragment {

	protected StockPoolActivity stockPoolActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof StockPoolActivity)
			stockPoolActivity = (StockPoolActivity) activity;
	}
}
