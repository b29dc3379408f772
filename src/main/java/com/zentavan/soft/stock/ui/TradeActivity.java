/*
 * Hosts the simulated trading screen: a ViewPager of five fragment pages (buy, sell, holdings,
 * revoke, query) bound to a sliding tab strip. onCreate sets the title and back button, then reads
 * the display metrics. It installs MyPagerAdapter, binds the strip to the pager and only then
 * styles the tabs, because setTabsValues reads dm. Each page is built with arguments copied from
 * the activity's intent, plus a type string and its own position.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.ui.fragment.trade.BuyFragment;
import com.zentavan.soft.stock.ui.fragment.trade.ListFragment;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.PagerSlidingTabStrip_trade;

/**
 * 模拟交易界面
 */
public class TradeActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;

	@ViewInject(R.id.pagerSlidingTabStrip)
	private PagerSlidingTabStrip_trade mPagerSlidingTabStrip;

	@ViewInject(R.id.trade_viewPager)
	private ViewPager mViewPager;

	@Override
	public int getLayoutId() {
		return R.layout.trade_activity;
	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * Display metrics used to turn sp and dp sizes into pixels for the tab strip; assigned in
	 * onCreate before setTabsValues reads them.
	 */
	DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("模拟交易");
		tv_title.setTextSize(20);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TradeActivity.this.finish();
			}
		});
		dm = getResources().getDisplayMetrics();
		// 设置缓存的页面数量
		mViewPager.setOffscreenPageLimit(0);
		// 设置ViewPager的适配器
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// 绑定ViewPager
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		// 设置其他属性
		setTabsValues();
	}

	@SuppressLint("ResourceAsColor")
	private void setTabsValues() {
		// 设置Tab文字的大小、颜色和Indicator的高度
		mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 20, dm));
		mPagerSlidingTabStrip
				.setTextColor(getResources().getColor(R.color.tradetab));
		// The indicator height is 3 dp converted to pixels and truncated by the int cast; for
		// example, at density 2.0 it is 6 px.
		mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab Indicator的颜色
		mPagerSlidingTabStrip.setIndicatorColor(Color.BLACK);
	}

	/**
	 * Creates pages by position: positions 0 to 3 give BuyFragment and position 4 gives
	 * ListFragment, while the length of titles fixes the page count at five.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = {"买入", "卖出", "持仓", "撤单", "查询"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position comes from the pager and stays within 0 to 4 because getCount returns
			// titles.length.
			return titles[position];
		}

		@Override
		public Fragment getItem(int arg0) {
			// As in TradeMainUIActivity: BuyFragment serves buy, sell, holdings (hold query) and
			// revoke (entrust records) by its index; ListFragment serves the queries.
			Fragment fragment = arg0 < 4 ? new BuyFragment() : new ListFragment();
			Bundle bundle = new Bundle();
			// These values are read from the activity's intent each time a page is created, so
			// every page gets the same user.
			bundle.putParcelable("userInfo", getIntent().getParcelableExtra("userInfo"));
			bundle.putString("userId", getIntent().getStringExtra("userId"));
			// Only position 3 is tagged cmd_select_entrust_record; every other page, including the
			// query page, is tagged cmd_select_hold.
			bundle.putString("type", arg0 == 3 ? "cmd_select_entrust_record" : "cmd_select_hold");
			bundle.putInt("index", arg0);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}
}
