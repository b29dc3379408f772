/*
 * Shows weekly fund rows in a pull-to-refresh list, loaded through
 * CommandReqFundList.timeRequestFundList with the "week" key for the user id from
 * fundListActivity. onActivityCreated sets up the adapter over listData, fires the first request
 * with the progress bar shown, and then wires the refresh and click listeners. The listener
 * callbacks only post coded messages to mHandler; updateUI switches on them to replace or append
 * rows, hide the bar and finish the refresh. Tapping a row opens FundTradeActivity with that
 * model.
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

public class WeekProfitFragment extends BaseFragment2 implements CommandReqFundList.ReqFundListListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	@ViewInject(R.id.weekfragmnet_listview)
	private PullToRefreshListView listView;
	
	private FundListAdapter adapter;
	
	/**
	 * A single list the adapter also holds; updateUI mutates it in place and onItemClick reads
	 * from it.
	 */
	private List<FundListModel> listData ;
	
	private CommandReqFundList reqFundList;
	
	/**
	 * Message codes for mHandler. FAIL and NOMORE only end the loading; the
	 * other codes fill the list.
	 */
	private final int REQ_FUND_LIST_FAIL = 0;
	
	private final int REQ_FUND_LIST_FINISH = 1 ;
	
	/**
	 * Set only when a first result carries at least one item, so updateUI clears the old rows
	 * before adding.
	 */
	private final int REQ_FUND_LIST_FIRST_FINISH = 2 ;
	
	private final int REQ_FUND_LIST_NOMORE = 3 ;
	
	private String userId ;
	
	@ViewInject(R.id.week_refresh)
	private ProgressBar bar ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs first because it assigns userId, listData and adapter, which the request and
		// updateUI need.
		initViewAndData();
		
		reqFundList = new CommandReqFundList(fundListActivity);
		reqFundList.setReqFundListListener(this);
		// The first argument is 2 on this initial load and 1 on pull-down.
		reqFundList.timeRequestFundList(2, "week", userId);
		bar.setVisibility(View.VISIBLE);
		listView.setOnRefreshListener(this);
		
		listView.setOnItemClickListener(this);
	}
	
	private void initViewAndData() {
		userId = fundListActivity.getUserId_2();
		listData = new ArrayList<FundListModel>();
		adapter = new FundListAdapter(fundListActivity,userId);
		adapter.setList(listData);
		
		listView.setAdapter(adapter);
		
		// Only pull-down refresh is enabled, so refreshes come through onPullDownToRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_FUND_LIST_FINISH:
			bar.setVisibility(View.GONE);
			ArrayList<FundListModel> tempList = (ArrayList<FundListModel>)msg.obj;
			// Adds to the current rows: 6 shown plus 3 received gives 9.
			listData.addAll(tempList);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
		case REQ_FUND_LIST_FIRST_FINISH:
			bar.setVisibility(View.GONE);
			ArrayList<FundListModel> listjwj = (ArrayList<FundListModel>)msg.obj;
			// Clears first: 6 shown, then 3 received, leaves those 3.
			listData.clear();
			listData.addAll(listjwj);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
		case REQ_FUND_LIST_FAIL:
		case REQ_FUND_LIST_NOMORE:
			// Ends loading without changing the rows.
			bar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.weekfragment;
	}

	@Override
	public void reqFundListFinish(List<FundListModel> fundList,boolean isFirst) {
		// Routes the result through mHandler; updateUI reads msg.obj back as the list.
		Message msg = mHandler.obtainMessage() ;
		msg.obj= fundList ;
			// An empty first result goes to FINISH and appends nothing, so the previous rows stay
			// on screen.
			if(isFirst&&fundList!=null&&fundList.size()>0){
				msg.what=REQ_FUND_LIST_FIRST_FINISH ;
			}else{
				msg.what=REQ_FUND_LIST_FINISH;
			}
		mHandler.sendMessage(msg);
	}

	@Override
	public void reqFundListNoFund(String data) {
	}

	@Override
	public void reqFundListFail() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_FAIL);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The bar stays up until updateUI hides it, which every handled code does.
		reqFundList.timeRequestFundList(1, "week", userId);
		bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// One is subtracted because the list position counts the pull-to-refresh header row:
		// position 1 is listData item 0.
		FundListModel fundListModel = listData.get(position-1);
		intent.setClass(fundListActivity, FundTradeActivity.class);
		// putExtra needs FundListModel to be Serializable or Parcelable.
		intent.putExtra("fundlistmodel", fundListModel);
		startActivity(intent);
	}

	@Override
	public void reqFundListNoMore() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_NOMORE);
	}
	
}
