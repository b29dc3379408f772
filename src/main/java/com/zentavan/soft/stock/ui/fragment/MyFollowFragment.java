/*
 * Shows the funds the user follows in a pull-to-refresh list, with a text view that takes the
 * list's place when there are none. The first myRequestFundList call runs in onActivityCreated
 * with 2 as its first argument; a pull-down, or a follow callback from the adapter with value 1,
 * calls it with 1. Each ReqFundListListener callback posts a message code to mHandler. updateUI
 * turns each handled code into list changes, a toast or the no-fund text, and ends the refresh
 * animation.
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
import android.widget.TextView;
import android.widget.Toast;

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

public class MyFollowFragment extends BaseFragment2 implements CommandReqFundList.ReqFundListListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	@ViewInject(R.id.myfollowfragment_listview)
	private PullToRefreshListView listView;
	@ViewInject(R.id.myfollowfragment_tv)
	private TextView myfollowfrgament_tv;
	@ViewInject(R.id.follow_refresh)
	private ProgressBar bar;
	
	private List<FundListModel> listData;
	private FundListAdapter fundListAdapter;
	private CommandReqFundList commandReqFundList;
	
	private String userId;
	
	/**
	 * Message codes sent through mHandler and switched on in updateUI; each must be distinct.
	 */
	private final int REQ_FUND_LIST_FAIL=0;
	private final int REQ_FUND_LIST_FINISH=1;
	private final int REQ_FUND_LIST_FIRST_FINISH=2;
	private final int REQ_FUND_LIST_FIRST_NOFUND=3;
	private final int REQ_FUND_LIST_FIRST_NOMORE=4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListViewAndData();
		commandReqFundList=new CommandReqFundList(fundListActivity);
		commandReqFundList.setReqFundListListener(this);
		commandReqFundList.myRequestFundList(2, userId);
		bar.setVisibility(View.VISIBLE);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initListViewAndData(){
		userId = fundListActivity.getUserId_2();
		listData=new ArrayList<FundListModel>();
		fundListAdapter=new FundListAdapter(fundListActivity, userId);
		// The listener reads commandReqFundList when it fires, which is after onActivityCreated
		// has assigned it. Only a value of 1 triggers a reload; other values are ignored.
		fundListAdapter.setFollowListener(new FundListAdapter.FollowListener() {
			@Override
			public void follow(int data) {
				if (data==1) {
					commandReqFundList.myRequestFundList(1, userId);
					bar.setVisibility(View.VISIBLE);
				}
			}
		});
		fundListAdapter.setList(listData);
		listView.setAdapter(fundListAdapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_FUND_LIST_FAIL:
			bar.setVisibility(View.GONE);
			Toast.makeText(fundListActivity, "加载失败", Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			break;
			
		case REQ_FUND_LIST_FINISH:
			bar.setVisibility(View.GONE);
			List<FundListModel> tempList=(List<FundListModel>) msg.obj;
			// Appends to the current rows; an empty first result also comes here, so the list
			// stays as it was.
			listData.addAll(tempList);
			fundListAdapter.setList(listData);
			fundListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
			
		case REQ_FUND_LIST_FIRST_FINISH:
			bar.setVisibility(View.GONE);
			List<FundListModel> tempList2=(List<FundListModel>) msg.obj;
			// Replaces all rows and hides the no-fund text, so a refresh after a no-fund result
			// shows the new rows.
			listData.clear();
			listData.addAll(tempList2);
			fundListAdapter.setList(listData);
			fundListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			myfollowfrgament_tv.setVisibility(View.GONE);
			break;
			
		case REQ_FUND_LIST_FIRST_NOFUND:
			bar.setVisibility(View.GONE);
			// The list is hidden and the text view shows the string that the command passed to
			// reqFundListNoFund, at size 20.
			listView.setVisibility(View.GONE);
			myfollowfrgament_tv.setVisibility(View.VISIBLE);
			myfollowfrgament_tv.setText((String)msg.obj);
			myfollowfrgament_tv.setTextSize(20);
			listView.onRefreshComplete();
			break;
			
		case REQ_FUND_LIST_FIRST_NOMORE:
			bar.setVisibility(View.GONE);
			// The no-more code only shows a toast and stops the spinner; listData keeps its rows.
			Toast.makeText(fundListActivity, "无数据", Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.myfollowfragment;
	}
	@Override
	public void reqFundListFail() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_FAIL);
	}
	@Override
	public void reqFundListFinish(List<FundListModel> fundList, boolean isFirst) {
		Message msg=mHandler.obtainMessage();
		msg.obj=fundList;
		// Same rule as the month list: only a first, non-empty result replaces the rows, and
		// anything else is appended.
		if (isFirst&&fundList!=null&&fundList.size()>0) {
			msg.what=REQ_FUND_LIST_FIRST_FINISH;
		}else {
			msg.what=REQ_FUND_LIST_FINISH;	
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		commandReqFundList.myRequestFundList(1, userId);
		bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position is offset by the pull-to-refresh header row
		FundListModel fundListModel = listData.get(position-1);
		intent.setClass(fundListActivity, FundTradeActivity.class);
		intent.putExtra("fundlistmodel", fundListModel);
		startActivity(intent);
	}

	@Override
	public void reqFundListNoMore() {
		// REQ_FUND_LIST_FIRST_NOMORE is sent for every no-more report, whether or not it was the
		// first request.
		mHandler.sendEmptyMessage(REQ_FUND_LIST_FIRST_NOMORE);
	}

	@Override
	public void reqFundListNoFund(String data) {
		Message msg=mHandler.obtainMessage();
		// The command's text travels in msg.obj, and updateUI shows it unchanged in the text view.
		msg.obj=data;
		msg.what=REQ_FUND_LIST_FIRST_NOFUND;
		mHandler.sendMessage(msg);
	}
}
