package com.zentavan.soft.stock.ui.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentavan.soft.stock.ui.BaseActivity;

/**
 * Base of every fragment (the ui.fragment bases extend it and add their host field): inflates
 * getLayoutId() (none for 0), fills the @ViewInject fields from the root view, and routes
 * mHandler messages to updateUI.
 */
public abstract class BaseFragment extends Fragment {

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			updateUI(msg);
		}
	};

	public abstract int getLayoutId();

	public abstract void updateUI(Message msg);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getLayoutId() == 0)
			return null;
		View root = inflater.inflate(getLayoutId(), container, false);
		BaseActivity.injectViews(this, BaseFragment.class, root);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
}
