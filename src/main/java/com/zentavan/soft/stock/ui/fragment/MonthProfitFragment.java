/*
 * Lists funds for the month period in a pull-to-refresh list and opens a trade screen for a tapped
 * fund. onActivityCreated prepares the empty list and adapter, then makes the first
 * timeRequestFundList call; pulling down calls it again with 1 as its first argument. Results
 * arrive through the ReqFundListListener callbacks, which turn them into handler messages.
 * updateUI either replaces or appends to listData and ends the refresh animation.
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

public class MonthProfitFragment extends BaseFragment2 implements
		CommandReqFundList.ReqFundListListener, PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	@ViewInject(R.id.monthfragmnet_listview)
	private PullToRefreshListView listView;
	@ViewInject(R.id.month_refresh)
	private ProgressBar bar;
	
	private List<FundListModel> listData;
	private FundListAdapter adapter;
	private CommandReqFundList reqFundList;
	
	private String userId;
	
	/**
	 * Message codes for mHandler; FAIL and NOMORE only end the loading.
	 */
	private final int REQ_FUND_LIST_FAIL = 0;
	private final int REQ_FUND_LIST_FINISH = 1;
	private final int REQ_FUND_LIST_FIRST_FINISH = 2;
	private final int REQ_FUND_LIST_NOMORE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViewAndData must run first: it sets userId, which the request below sends, and binds
		// the adapter to listData before any result can arrive.
		initViewAndData();
		
		reqFundList=new CommandReqFundList(fundListActivity);
		reqFundList.setReqFundListListener(this);
		reqFundList.timeRequestFundList(2, "month", userId);
		bar.setVisibility(View.VISIBLE);
		
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initViewAndData(){
		userId = fundListActivity.getUserId_2();
		
		listData=new ArrayList<FundListModel>();
		adapter=new FundListAdapter(fundListActivity,userId);
		adapter.setList(listData);
		
		listView.setAdapter(adapter);
		// Only pull-down is enabled, so onPullUpToRefresh has nothing to load.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_FUND_LIST_FINISH:
			bar.setVisibility(View.GONE);
			ArrayList<FundListModel> tempList=(ArrayList<FundListModel>) msg.obj;
			// Appends, so rows already shown stay; a first result that came back empty also lands
			// here and leaves the list unchanged.
			listData.addAll(tempList);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
			
		case REQ_FUND_LIST_FIRST_FINISH:
			bar.setVisibility(View.GONE);
			ArrayList<FundListModel> tempList2=(ArrayList<FundListModel>) msg.obj;
			// Replaces the whole list, so a pull-down refresh does not duplicate rows.
			listData.clear();
			listData.addAll(tempList2);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
			
		case REQ_FUND_LIST_FAIL:
		case REQ_FUND_LIST_NOMORE:
			bar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.monthfragment;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reqFundList.timeRequestFundList(1, "month", userId);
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
		Message msg=mHandler.obtainMessage();
		msg.obj=fundList;
		// Only a first, non-empty result replaces the list; for example, isFirst true with 0
		// funds, or isFirst false with 5 funds, both go to REQ_FUND_LIST_FINISH and are appended.
		if (isFirst&&fundList!=null&&fundList.size()>0) {
			msg.what=REQ_FUND_LIST_FIRST_FINISH;
		}else {
			msg.what=REQ_FUND_LIST_FINISH;
		}
		mHandler.sendMessage(msg);
	}
	@Override
	public void reqFundListNoFund(String data) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position is offset by the pull-to-refresh header row
		FundListModel fundListModel = listData.get(position-1);
		intent.setClass(fundListActivity, FundTradeActivity.class);
		// The whole FundListModel goes into the intent as the fundlistmodel extra for
		// FundTradeActivity.
		intent.putExtra("fundlistmodel", fundListModel);
		startActivity(intent);
	}
	@Override
	public void reqFundListNoMore() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_NOMORE);
	}
}
