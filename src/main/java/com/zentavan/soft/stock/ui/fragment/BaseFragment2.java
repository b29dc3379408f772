/*
 * Page base that keeps a typed reference to its FundListActivity host.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.app.Activity;

import com.zentavan.soft.stock.ui.FundListActivity;

/**
 * Base of the FundListActivity pages.
 */
public abstract class BaseFragment2 extends com.zentavan.soft.stock.ui.fragment.trade.BaseFragment {

	protected FundListActivity fundListActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Under any other host, fundListActivity stays null; subclasses that use it need that
		// host.
		if (activity instanceof FundListActivity)
			fundListActivity = (FundListActivity) activity;
	}
}
