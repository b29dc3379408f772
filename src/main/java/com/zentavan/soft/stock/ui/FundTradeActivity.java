/*
 * Shows a fund's trade records on two swipeable pages: holdings from CommandReqFundTrade and
 * history from TradeHistoryCommand. switchTab keeps the tab labels and the ViewPager in step. The
 * user id comes from the FundListModel intent extra, and both commands answer through listener
 * callbacks. The holdings callbacks post message codes to mHandler, which updateUI turns into list
 * or empty-state changes, while history results go straight to the adapter. Tapping a date row
 * opens a DateDialog, and each DateEvent received through EventBus stores the chosen bound and
 * reloads history for the current range.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.FundTradeAdapter;
import com.zentavan.soft.stock.adapter.TradeHistoryAdapter;
import com.zentavan.soft.stock.command.CommandReqFundTrade;
import com.zentavan.soft.stock.command.TradeHistoryCommand;
import com.zentavan.soft.stock.event.DateEvent;
import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.model.FundTradeModel;
import com.zentavan.soft.stock.model.TradeHistoryModel;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.widget.DateDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FundTradeActivity extends BaseActivity implements
		CommandReqFundTrade.ReqFundTradeListener, AdapterView.OnItemClickListener,View.OnClickListener,TradeHistoryCommand.TradeHistoryListener {

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_item1)
	private TextView tvTab01;
	@ViewInject(R.id.tv_item2)
	private TextView tvTab02;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * These come from the inflated trade_hold_pager view, not the activity layout, so they are
	 * null until onCreate has inflated that view.
	 */
	private ListView fundtrade_ListView;
	private TextView fundtrade_nomessage;
	private FundListModel model;
	private CommandReqFundTrade reqFundTrade;
	private FundTradeAdapter tradeAdapter;
	/**
	 * This backing list is handed to tradeAdapter once and then changed in place by updateUI, so
	 * clear and addAll reach the adapter without a new list.
	 */
	private List<FundTradeModel> listData;
	private String userid, username, password;
	private SharedPreferencesUtil sharedPre;
	/**
	 * These are the message codes posted by the fund-trade callbacks and matched in updateUI, so
	 * each must stay distinct.
	 */
	private final int REQ_FUNDTRADE_NO = 3;
	private final int REQ_FUNDTRADE_FAIL = 2;
	private final int REQ_FUNDTRADE_FINISH = 0;
	private final int REQ_FUNDTRADE_REFRESH = 1;
	/**
	 * Holds the pager's pages in tab order: index 0 is the holdings view and index 1 the history
	 * view, the same indices switchTab takes.
	 */
	private List<View> viewContainer;
	private FundViewPagerAdapter fundViewPagerAdapter;
	private ListView lvHis;
	private TradeHistoryAdapter tradeHistoryAdapter;
	private TextView tvEndDate;
	private TextView tvStartDate;
	/**
	 * These are the range bounds sent to tradeHistoryCommand, kept as yyyy-MM-dd while the date
	 * labels show yyyyMMdd.
	 */
	private String startDate;
	private String endDate;
	private TradeHistoryCommand tradeHistoryCommand;
	private LinearLayout llStartDate;
	private LinearLayout llendDate;
	private TextView hisNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		viewContainer = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent because FundViewPagerAdapter.instantiateItem attaches it to the
		// pager later.
		View holdView = inflater.inflate(R.layout.trade_hold_pager, null);
		fundtrade_ListView = (ListView) holdView
				.findViewById(R.id.fundtrade_listview);
		fundtrade_nomessage = (TextView) holdView
				.findViewById(R.id.fundtrade_nomessage);
		View hisView = inflater.inflate(R.layout.trade_history_pager, null);
		lvHis = (ListView) hisView.findViewById(R.id.lvHis);
		hisNoData = (TextView) hisView.findViewById(R.id.hisNoData);
		fundViewPagerAdapter = new FundViewPagerAdapter();
		viewContainer.add(holdView);
		viewContainer.add(hisView);
		// viewContainer is already filled here, so getCount reports both pages when the pager
		// first asks.
		viewPager.setAdapter(fundViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switchTab(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Must run after fundtrade_ListView is found, because it attaches the adapter to it, and
		// before the request below, because it sets userid from the intent extra.
		innitViewAndData();
		tv_title.setText("明细");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTab01.setOnClickListener(this);
		tvTab02.setOnClickListener(this);
		reqFundTrade = new CommandReqFundTrade(this);
		reqFundTrade.setReqFundTradeListener(this);
		// The first holdings load; its result comes back through ReqFundTradeFinish,
		// ReqFundTradeNo or ReqFundTradeFail.
		reqFundTrade.reqFundTrade(userid, 2);
		fundtrade_ListView.setOnItemClickListener(this);
		tradeHistoryAdapter=new TradeHistoryAdapter(this);
		lvHis.setAdapter(tradeHistoryAdapter);
		tradeHistoryCommand=new TradeHistoryCommand(this);
		tradeHistoryCommand.setTradeHistoryListener(this);
		// The first history load sends only the user id; later loads from onEventMainThread add
		// the date range.
		tradeHistoryCommand.getTradeHistory(userid);
		tvEndDate = (TextView) hisView.findViewById(R.id.tvEndDate);
		tvStartDate = (TextView) hisView.findViewById(R.id.tvStartDate);
		llendDate = (LinearLayout) hisView.findViewById(R.id.llendDate);
		llStartDate = (LinearLayout) hisView.findViewById(R.id.llstartDate);
		llendDate.setOnClickListener(this);
		llStartDate.setOnClickListener(this);
		Calendar calendar = Calendar.getInstance();
		String year = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).toString();
		// Calendar.MONTH is zero-based
		String month = new StringBuilder(String.valueOf(calendar.get(Calendar.MONTH) + 1)).toString();
		String day = new StringBuilder(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))).toString();
		// Pads to two digits so the label is always eight characters in yyyyMMdd form; a month of
		// 3 and a day of 7 become "03" and "07".
		if(month.length()==1)
		{
			month="0"+month;
		}
		if(day.length()==1)
		{
			day="0"+day;
		}
		String date=year+month+day;
		tvStartDate.setText(date);
		tvEndDate.setText(date);
		// Both bounds start at today, converted to the yyyy-MM-dd form the history query takes.
		startDate = DateUtil.str2DateStr(date, "yyyyMMdd", "yyyy-MM-dd");
		endDate = DateUtil.str2DateStr(date, "yyyyMMdd", "yyyy-MM-dd");
	}

	/**
	 * EventBus calls this on the main thread, so views are touched directly. "end_date" sets the
	 * end bound and any other action, including "start_date", sets the start bound. Each change
	 * re-queries with both bounds, and the other bound keeps its last value.
	 */
	public void onEventMainThread(DateEvent event) {
		if (event.getAction().equals("end_date")) {
			tvEndDate.setText(event.getDate());
			endDate = DateUtil.str2DateStr(event.getDate(), "yyyyMMdd",
					"yyyy-MM-dd");
			tradeHistoryCommand.getTradeHistory(userid, startDate, endDate);
		} else {
			tvStartDate.setText(event.getDate());
			startDate = DateUtil.str2DateStr(event.getDate(), "yyyyMMdd",
					"yyyy-MM-dd");
			tradeHistoryCommand.getTradeHistory(userid, startDate, endDate);
		}
	}


	/* 选择页卡 */
	private void switchTab(int index) {
		// Clears both highlights before marking one, so only one tab looks pressed; index 0 marks
		// the first tab and any other index marks the second.
		tvTab01.setBackgroundResource(R.drawable.item_bg);
		tvTab02.setBackgroundResource(R.drawable.item_bg);
		if (index == 0)
			tvTab01.setBackgroundResource(R.drawable.item_bg_pressed);
		else
			tvTab02.setBackgroundResource(R.drawable.item_bg_pressed);
		viewPager.setCurrentItem(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void innitViewAndData() {
		// Requires the "fundlistmodel" extra; without it model is null and getUserid throws a
		// NullPointerException.
		model = (FundListModel) getIntent().getSerializableExtra(
				"fundlistmodel");
		userid = model.getUserid();
		sharedPre = new SharedPreferencesUtil(this);
		username = sharedPre.getString("username");
		password = sharedPre.getString("password");
		listData = new ArrayList<FundTradeModel>();
		tradeAdapter = new FundTradeAdapter(this, username, password);
		tradeAdapter.setList(listData);
		fundtrade_ListView.setAdapter(tradeAdapter);
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		// A refreshed result replaces the rows: the shared listData is cleared, then refilled.
		case REQ_FUNDTRADE_REFRESH:
			fundtrade_ListView.setVisibility(View.VISIBLE);
			fundtrade_nomessage.setVisibility(View.GONE);
			listData.clear();
			List<FundTradeModel> templist = (List<FundTradeModel>) msg.obj;
			listData.addAll(templist);
			tradeAdapter.setList(listData);
			tradeAdapter.notifyDataSetChanged();
			break;
		// A non-refresh result is appended after the rows already shown.
		case REQ_FUNDTRADE_FINISH:
			@SuppressWarnings("unchecked")
			List<FundTradeModel> moreList = (List<FundTradeModel>) msg.obj;
			listData.addAll(moreList);
			tradeAdapter.setList(listData);
			tradeAdapter.notifyDataSetChanged();
			break;
		// There is no break here, so after the toast a failure also runs the next case and shows
		// the "0条记录" empty state.
		case REQ_FUNDTRADE_FAIL:
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		case REQ_FUNDTRADE_NO:
			fundtrade_nomessage.setVisibility(View.VISIBLE);
			fundtrade_nomessage.setText("0条记录");
			fundtrade_ListView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fundtrade;
	}

	@Override
	public void ReqFundTradeFail() {
		mHandler.sendEmptyMessage(REQ_FUNDTRADE_FAIL);
	}

	@Override
	public void ReqFundTradeFinish(List<FundTradeModel> list, boolean refresh) {
		Message msg = mHandler.obtainMessage();
		msg.obj = list;
		// Replacing needs refresh and at least one row. For example, refresh true with 0 rows, or
		// refresh false with 5 rows, both post REQ_FUNDTRADE_FINISH and append.
		if (refresh && null != list && list.size() > 0) {
			msg.what = REQ_FUNDTRADE_REFRESH;
		} else {
			msg.what = REQ_FUNDTRADE_FINISH;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the detail panel inside the tapped row, so tapping the same row twice shows the
		// panel and then hides it.
		LinearLayout fundtrade_show = (LinearLayout) view
				.findViewById(R.id.fundtrade_show);
		fundtrade_show.setVisibility(fundtrade_show.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void ReqFundTradeNo() {
		mHandler.sendEmptyMessage(REQ_FUNDTRADE_NO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_item1:
			switchTab(0);
			break;
		case R.id.tv_item2:
			switchTab(1);
			break;
		case R.id.llstartDate:
			// The action string passed here is the one onEventMainThread checks to tell the two
			// bounds apart.
			new DateDialog(this, "start_date");
			break;
		case R.id.llendDate:
			new DateDialog(this, "end_date");
			break;
		default:
			break;
		}
	}

	@Override
	public void tradeHistorySuccess(List<TradeHistoryModel> list) {
		// Replaces the adapter data; an empty list hides the list and shows hisNoData instead.
		tradeHistoryAdapter.setData(list);
		tradeHistoryAdapter.notifyDataSetChanged();
		if(list.size()==0)
		{
			hisNoData.setVisibility(View.VISIBLE);
			lvHis.setVisibility(View.GONE);
		}else {
			hisNoData.setVisibility(View.GONE);
			lvHis.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void tradeHistoryFail() {
		
	}

	/**
	 * @description：Viewpager的适配器
	 */
	private class FundViewPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the stored page view
			// itself as the key.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewContainer.size();
		}

		/**
		 * Detaches the view but keeps it in viewContainer, so the page is re-added later rather
		 * than re-inflated.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewContainer.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewContainer.get(position));
			return viewContainer.get(position);
		}
	}

}
