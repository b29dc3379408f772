/*
 * Shows a day-based fund list in a pull-to-refresh list and opens a trade screen for a tapped
 * fund. Once the activity exists, it builds the shared listData and adapter, asks
 * CommandReqFundList for the list and shows the progress bar until a reply comes. The command's
 * callbacks never touch views. They post a message to mHandler, and its what code picks a branch
 * in updateUI, which hides the bar, replaces or appends rows and ends the refresh animation.
 * Pulling down sends another request through the same command and listener.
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

public class DateProfitFragment extends BaseFragment2 

implements CommandReqFundList.ReqFundListListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener

{
	@ViewInject(R.id.datefragmnet_listview)
	private PullToRefreshListView listView;
	private FundListAdapter adapter;
	
	private String userId;
	/**
	 * One list instance is given to the adapter. updateUI clears it or appends to it in place, and
	 * onItemClick indexes into it, so it must never be reassigned.
	 */
	private List<FundListModel> listData;
	private CommandReqFundList reqFundList;
	
	@ViewInject(R.id.date_refresh)
private ProgressBar bar;
/** 请求错误 **/
	private final int REQ_FUND_LIST_FAIL =0;
    /** 成功刷新列表 **/
	private final int REQ_FUND_LIST_FINISH=1;
	/** 成功刷新排名 **/
	private final int REQ_FUND_LIST_FIRST_FINISH=2;

	 /** 没有更多数据 **/
	private final int REQ_FUND_LIST_NOMORE=3;
	@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
				
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must run before the request below: it reads userId, which the request sends, and it
		// creates listData before any reply can append to it.
		initViewAndData();
		reqFundList = new CommandReqFundList(fundListActivity);
		reqFundList.setReqFundListListener(this);
		// The first load passes 2 as the first argument, while a pull-down refresh passes 1.
		reqFundList.timeRequestFundList(2,"day", userId);
		
		bar.setVisibility(View.VISIBLE);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	
	private void initViewAndData(){
		userId=fundListActivity.getUserId_2();
		  listData=new ArrayList<FundListModel>();
		  adapter=new FundListAdapter(fundListActivity, userId);
		  adapter.setList(listData);
		  listView.setAdapter(adapter);
		  // Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
		  listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
	}
	
	@Override
	
	public void updateUI(Message msg){
		switch(msg.what){
		/**刷新失败*/
		case REQ_FUND_LIST_FAIL :
		// Failure and no-more-data share one path: the rows already shown are kept, and only the
		// bar and the refresh state are reset.
		case REQ_FUND_LIST_NOMORE :
			bar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			break;
			
			/**成功刷新列表*/
		case REQ_FUND_LIST_FINISH :
			bar.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			ArrayList<FundListModel> tempList=(ArrayList<FundListModel>) msg.obj;
			// Appends to the current rows, so repeated replies of this kind grow the list.
			listData.addAll(tempList);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
			
			/**成功刷新排名*/
		case REQ_FUND_LIST_FIRST_FINISH :
			bar.setVisibility(View.GONE);
			ArrayList<FundListModel> tempList1=(ArrayList<FundListModel>) msg.obj;
			// Replaces the rows, so a first page always starts the list from scratch.
			listData.clear();
			listData.addAll(tempList1);
			adapter.setList(listData);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
		}	
	}

	@Override
	public int getLayoutId() {
		return R.layout.datefragment;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		reqFundList.timeRequestFundList(1,"day", userId);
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
	public void reqFundListFinish(List<FundListModel> fundList , boolean isFirst) {
		
		Message msg = mHandler.obtainMessage();
		msg.obj = fundList;
		
		// An empty or null first page does not take the replace branch. It falls through to the
		// append case, so a non-empty list already shown stays as it is.
		if (isFirst && fundList != null && fundList.size()>0){
			msg.what = REQ_FUND_LIST_FIRST_FINISH;
		}else {
			msg.what = REQ_FUND_LIST_FINISH;
		}
		
		mHandler.sendMessage(msg);	
	 
	}
	@Override
	public void reqFundListNoFund(String data) {

		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
	    // The click position is moved back by one to skip the row the pull-to-refresh list puts
	    // before the data, so the first fund is at position 1.
	    FundListModel fundListModel = listData.get(arg2 -1);
		intent.setClass(fundListActivity, FundTradeActivity.class);
		intent.putExtra("fundlistmodel", fundListModel);
		startActivity(intent);
		
	}
	@Override
	public void reqFundListNoMore() {
		 mHandler.sendEmptyMessage(REQ_FUND_LIST_NOMORE);

	}
	
	
}
