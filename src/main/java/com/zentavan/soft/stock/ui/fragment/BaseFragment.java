/*
 * Tab-fragment base that keeps a typed reference to its MainActivity host.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.app.Activity;

import com.zentavan.soft.stock.ui.MainActivity;

/**
 * Base of the MainActivity tab fragments.
 */
public abstract class BaseFragment extends com.zentavan.soft.stock.ui.fragment.trade.BaseFragment {

	protected MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attached to any other activity, mainActivity stays null, so subclasses must not assume
		// it is set.
		if (activity instanceof MainActivity)
			mainActivity = (MainActivity) activity;
	}
}
