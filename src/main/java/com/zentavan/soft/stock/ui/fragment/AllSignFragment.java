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
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.ixdanix.online.stock.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavan.soft.stock.adapter.FundListAdapter;
import com.zentavan.soft.stock.command.CommandReqFundList;
import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.ui.FundTradeActivity;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

//"产品列表界面"中的"全部标的"
public class AllSignFragment extends BaseFragment2 implements CommandReqFundList.ReqFundListListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	@ViewInject(R.id.fundlist_listview)
	private PullToRefreshListView fundlist_listview;
	@ViewInject(R.id.fundlist_refresh)
	private ProgressBar bar;
	private CommandReqFundList commandReqFundList;
	private FundListAdapter fundListAdapter;
	private List<FundListModel> listData;
	private String userId;
	private final int PAGESIZE = 20;
	private final int REQ_FUND_LIST_FAIL = 0;
	private final int REQ_FUND_LIST_FINISH = 1;
	private final int REQ_FUND_LIST_FIRST_FINISH = 2;	//下拉刷新结束
	private final int REQ_FUND_LIST_NOMORE= 3;	//列表没有更多
	private int ps=1;
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListViewAndData();
		commandReqFundList = new CommandReqFundList(fundListActivity);
		commandReqFundList.setReqFundListListener(this);
		commandReqFundList.allRequestFundList(ps,PAGESIZE,userId);
		bar.setVisibility(View.VISIBLE);
		fundlist_listview.setVisibility(View.GONE);
		fundlist_listview.setOnRefreshListener(this);
		fundlist_listview.setOnItemClickListener(this);
	}
	
	private void initListViewAndData(){
		userId = fundListActivity.getUserId_2();
		listData = new ArrayList<FundListModel>();
		fundListAdapter = new FundListAdapter(getActivity(),userId);
		fundListAdapter.setList(listData);
		fundlist_listview.setAdapter(fundListAdapter);
		fundlist_listview.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_FUND_LIST_FAIL:
			bar.setVisibility(View.GONE);
			Toast.makeText(fundListActivity, "加载失败", Toast.LENGTH_SHORT).show();
			fundlist_listview.onRefreshComplete();
			break;
		case REQ_FUND_LIST_NOMORE:
            bar.setVisibility(View.GONE);
            Toast.makeText(fundListActivity, "无数据", Toast.LENGTH_SHORT).show();
			fundlist_listview.setVisibility(View.VISIBLE);
			fundlist_listview.onRefreshComplete();
            break;
		case REQ_FUND_LIST_FINISH:
            bar.setVisibility(View.GONE);
			fundlist_listview.setVisibility(View.VISIBLE);
			List<FundListModel> tempList_1 = (List<FundListModel>)msg.obj;
			listData.addAll(tempList_1);
			fundListAdapter.setList(listData);
			fundListAdapter.notifyDataSetChanged();
			fundlist_listview.onRefreshComplete();
			bar.setVisibility(View.GONE);
			break;
			
		case REQ_FUND_LIST_FIRST_FINISH:
            bar.setVisibility(View.GONE);
			fundlist_listview.setVisibility(View.VISIBLE);
			ps = 1;
			List<FundListModel> tempList = (List<FundListModel>)msg.obj;
			listData.clear();
			listData.addAll(tempList);
			fundListAdapter.setList(listData);
			fundListAdapter.notifyDataSetChanged();
			fundlist_listview.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.allsignfragment;
	}
	
	@Override
	public void reqFundListFail() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_FAIL);
	}
	@Override
	public void reqFundListFinish(List<FundListModel> fundList,boolean isFirst) {
		Message msg = mHandler.obtainMessage();
		msg.obj = fundList;
		if(isFirst && listData != null && listData.size() > 0){
			msg.what = REQ_FUND_LIST_FIRST_FINISH;
		}else{
			msg.what = REQ_FUND_LIST_FINISH;
		}
		mHandler.sendMessage(msg);	
		}
	
	@Override
	public void reqFundListNoFund(String data) {
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		commandReqFundList.allRequestFundList(1, PAGESIZE, userId);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ps = listData.size() % PAGESIZE == 0 ? listData.size()/PAGESIZE : listData.size()/PAGESIZE+1;
		ps++;
	   commandReqFundList.allRequestFundList(ps, PAGESIZE, userId);
       Log.i("ps===页吗嘛嘛嘛密码"+ps);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		FundListModel fundListModel = (FundListModel)fundListAdapter.getItem(position - 1);
		Loger.logv(fundListModel.toString());
		intent.setClass(fundListActivity, FundTradeActivity.class);
		intent.putExtra("fundlistmodel", fundListModel);
		startActivity(intent);
	}
	
	@Override
	public void reqFundListNoMore() {
		mHandler.sendEmptyMessage(REQ_FUND_LIST_NOMORE);
	}
	 

}
