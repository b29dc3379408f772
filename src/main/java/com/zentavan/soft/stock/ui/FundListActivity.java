/*
 * Hosts eight fund-list tabs in a ViewPager under a PagerSlidingTabStrip, with a back button that
 * finishes the activity. onCreate reads the stored username, attaches MyPagerAdapter, binds the
 * strip to the pager and then styles the strip. The adapter's title array sets the page count, and
 * getItem creates each position's fragment in the same order as the titles. The username is
 * exposed through getUserId_2.
 */
package com.zentavan.soft.stock.ui;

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
import com.zentavan.soft.stock.ui.fragment.AllSignFragment;
import com.zentavan.soft.stock.ui.fragment.DateProfitFragment;
import com.zentavan.soft.stock.ui.fragment.MonthProfitFragment;
import com.zentavan.soft.stock.ui.fragment.MyFollowFragment;
import com.zentavan.soft.stock.ui.fragment.RadicalFragment;
import com.zentavan.soft.stock.ui.fragment.SteadyFragment;
import com.zentavan.soft.stock.ui.fragment.TotalProfitFragment;
import com.zentavan.soft.stock.ui.fragment.WeekProfitFragment;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.PagerSlidingTabStrip;

/**
 * 跟投标的
 */
public class FundListActivity extends BaseActivity{
	
	@ViewInject(R.id.tabs_fundlist)
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	@ViewInject(R.id.viewpager_fundlist)
	private ViewPager mViewPager;
	DisplayMetrics dm;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	 private TextView tv_title;

	private String userId;
	private SharedPreferencesUtil shared;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new SharedPreferencesUtil(this);
		// Read once at creation; getUserId_2 returns this value and nothing here refreshes it.
		userId = shared.getString("username");
		
		tv_title.setText("跟投标的");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		dm = getResources().getDisplayMetrics();
		// ViewPager raises values below 1 to its default of 1, so the pages beside the current one
		// are still created.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The strip takes its titles from the pager's adapter, so the adapter has to be set first.
		mPagerSlidingTabStrip.setViewPager(mViewPager);  
		setTabsValues();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fundlist;
	}

	@Override
	public void updateUI(Message msg) {
		
	}
	
	/**
	 * Converts density-independent sizes to pixels with the display metrics: at a density of 2.0
	 * the 3dp indicator is 6 px, and at a scaled density of 2.0 the 20sp text is 40 px.
	 */
	private void setTabsValues()
    {
        // 设置Tab Indicator的高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab标题文字的大小
        mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, dm));
        // 设置Tab Indicator的颜色
    	mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.tab_Indicator));
    }
	public String getUserId_2(){
		return userId;
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Order must match the cases in getItem, and the array length fixes the page count.
		 */
		private final String[] titles = { "全部标的", "我的跟进","激进型","稳健型","日收益", "周收益","月收益","总收益" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		/**
		 * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		 * position yet; the null fallback is never reached while getCount returns eight.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new AllSignFragment();
			case 1:
				return new MyFollowFragment();
			case 2:
				return new RadicalFragment();
			case 3:
				return new SteadyFragment();
			case 4:
				return new DateProfitFragment();
			case 5:
				return new WeekProfitFragment();
			case 6:
				return new MonthProfitFragment();
			case 7:
				return new TotalProfitFragment();
			default:
				break;
			}
			return null;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}


}
