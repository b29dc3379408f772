/*
 * Shows a fund list in a pull-to-refresh list and opens a trade screen for the tapped fund.
 * onActivityCreated builds the adapter over listData and sends the first CommandReqFundList
 * request. The command's listener callbacks post what codes to mHandler, and updateUI, which
 * switches on the same codes, replaces or appends rows and hides the progress bar. listData is the
 * one list the adapter is given, so every update changes it in place and then notifies the
 * adapter.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixdanix.online.stock.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavan.soft.stock.adapter.FundListAdapter;
import com.zentavan.soft.stock.command.CommandReqFundList;
import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.ui.FundTradeActivity;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RadicalFragment extends BaseFragment2 implements
		PullToRefreshBase.OnRefreshListener2<ListView>, CommandReqFundList.ReqFundListListener,
		AdapterView.OnItemClickListener {

	@ViewInject(value = R.id.radicalfragmnet_listview)
	private PullToRefreshListView listView;
	@ViewInject(value = R.id.radical_refresh)
	private ProgressBar bar;
	private List<FundListModel> listData;
	private FundListAdapter adapter;
	private CommandReqFundList reqFundList;

	/**
	 * What codes shared by the listener callbacks, which post them, and updateUI, which switches
	 * on them, so each value must stay distinct from the others.
	 */
	private final int REQ_FUND_LIST_FAIL = 0;
	private final int REQ_FUND_LIST_FINISH = 1;
	private final int REQ_FUND_LIST_FIRST_FINISH = 2;
	private String userId;
	private final int REQ_FUND_LIST_NOMORE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViewAndData must run before the request below: it reads the userId the request sends
		// and attaches the adapter that the results fill.
		initViewAndData();
		reqFundList = new CommandReqFundList(fundListActivity);
		reqFundList.setReqFundListListener(this);
		reqFundList.typeRequestFundList(2, 0, userId);
		bar.setVisibility(View.VISIBLE);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initViewAndData() {
		userId = fundListActivity.getUserId_2();
		listData = new ArrayList<FundListModel>();
		adapter = new FundListAdapter(fundListActivity, userId);
		adapter.setList(listData);
		listView.setAdapter(adapter);
		// Only pull-down is enabled, so refreshes arrive through onPullDownToRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_FUND_LIST_FINISH:// 下来刷新，上拉加载
			bar.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			ArrayList<FundListModel> tempList = (ArrayList<FundListModel>) msg.obj;
			// Appends rather than replaces; a first response with no rows also takes this path, so
			// the rows already shown stay in place.
			listData.addAll(tempList);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
		case REQ_FUND_LIST_FIRST_FINISH:
			bar.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			ArrayList<FundListModel> tempList1 = (ArrayList<FundListModel>) msg.obj;
			// Clears before adding so a non-empty first page replaces whatever the list showed
			// before.
			listData.clear();
			listData.addAll(tempList1);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
		// Failure and no-more are handled alike: no rows change, and only the spinner and the pull
		// indicator are reset so another pull can start.
		case REQ_FUND_LIST_FAIL:
		case REQ_FUND_LIST_NOMORE:
			bar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.radicalfragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reqFundList.typeRequestFundList(1, 0, userId);
		bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void reqFundListFail() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_FAIL);
	}

	@Override
	public void reqFundListFinish(List<FundListModel> fundList, boolean isFirst) {
		Message msg = mHandler.obtainMessage();
		msg.obj = fundList;
		// A first response replaces the list only when it has rows; for example, isFirst true with
		// 0 items is sent as REQ_FUND_LIST_FINISH, which appends nothing and keeps the current
		// rows.
		if (isFirst && fundList != null && fundList.size() > 0) {
			msg.what = REQ_FUND_LIST_FIRST_FINISH;
		} else {
			msg.what = REQ_FUND_LIST_FINISH;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The clicked position is one ahead of the listData index here, so the row at position 1
		// opens listData.get(0).
		FundListModel fundListModel = listData.get(position - 1);
		intent.setClass(fundListActivity, FundTradeActivity.class);
		// Passing the model as an Intent extra requires FundListModel to be Serializable or
		// Parcelable.
		intent.putExtra("fundlistmodel", fundListModel);
		startActivity(intent);
	}

	@Override
	public void reqFundListNoMore() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_NOMORE);

	}

	@Override
	public void reqFundListNoFund(String data) {
		
	}

	

}
