/*
 * Shows a titled stock-pool screen whose back button closes it and whose search button opens
 * SearchActivity, then requests a group code list and fills a three-page ViewPager once a
 * non-empty list arrives. onCreate issues the request with arguments 1 and 500. The success
 * callback stores the list and posts message 5 through mHandler, and updateUI answers 5 by
 * attaching the fragment adapter. getData exposes the stored list, which stays null until a
 * non-empty result has arrived.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandReqGroupList;
import com.zentavan.soft.stock.model.GroupCodeModel;
import com.zentavan.soft.stock.ui.fragment.StockPoolFirstFragment;
import com.zentavan.soft.stock.ui.fragment.StockPoolSecondFragment;
import com.zentavan.soft.stock.ui.fragment.StockPoolThirdFragment;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.List;

public class StockPoolActivity extends BaseActivity implements
		CommandReqGroupList.GroupCodeListener {

	@ViewInject(R.id.btn_title_back)
	private Button btn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_search)
	private Button title_search;
	@ViewInject(R.id.stockpoll_one)
	private TextView stockpool_one;
	@ViewInject(R.id.stockpoll_two)
	private TextView stockpool_two;
	@ViewInject(R.id.stockpoll_three)
	private TextView stockpool_three;
	@ViewInject(R.id.stockpool_viewpager)
	private ViewPager viewPager;
	private CommandReqGroupList reqGroupList;
	private List<GroupCodeModel> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("股票池");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		title_search.setVisibility(View.VISIBLE);
		title_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(StockPoolActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		reqGroupList = new CommandReqGroupList(this);
		reqGroupList.setGroupCodeListener(this);
		reqGroupList.reqGroupCode(1, 500);

	}

	public List<GroupCodeModel> getData() {
		return data;
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case 5:
			// A new adapter is attached each time message 5 arrives, so every non-empty result
			// rebuilds the pager with a fresh set of fragments.
			viewPager.setAdapter(new MyPagerFragmentAdapter(getSupportFragmentManager()));
			break;
		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.stockpool;
	}

	@Override
	public void groupCodeSuccess(List<GroupCodeModel> list) {
		// The log line reads indexes 0 to 2, so it runs only when the list holds at least three
		// items.
		if (list != null && list.size() > 2) {
			Loger.logv("list;;;;;" + list.get(0).toString()
					+ list.get(1).toString() + list.get(2).toString()
					+ "changdu;;;;" + list.size());
		}
		// A null or empty list leaves data and the pager untouched, and the UI change is routed
		// through the handler message rather than done here.
		if (list != null && list.size() > 0) {
			this.data = list;
			mHandler.sendEmptyMessage(5);
		}
	}

	@Override
	public void groupCodeFail() {

	}

	public class MyPagerFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Positions 0, 1 and 2 map to these three fragments, and getCount reports 3, so getItem
		 * only receives indexes in that range.
		 */
		private Fragment[] fragments = { new StockPoolFirstFragment(),
				new StockPoolSecondFragment(), new StockPoolThirdFragment() };

		public MyPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {

			return fragments[arg0];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}

}
