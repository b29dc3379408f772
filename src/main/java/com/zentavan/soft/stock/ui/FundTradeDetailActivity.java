/*
 * Shows trade detail rows for one symbol, using symbol, symbolName and userid from the intent and
 * sending one request through CommandReqFundTradeDetail in onCreate. The callbacks post
 * REQ_TRADE_DETAIL_FINISH with the rows, or REQ_TRADE_DETAIL_NO, to mHandler, and updateUI
 * switches between the list and a "没有内容" label. initViewAndData has to run first because it builds
 * the request url and reads the fields the title uses.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.FundTradeDetailAdapter;
import com.zentavan.soft.stock.command.CommandReqFundTradeDetail;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.FundTradeDetailModel;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FundTradeDetailActivity extends BaseActivity implements CommandReqFundTradeDetail.ReqFundTradeDetailListener,AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.btn_title_back) private Button btn_title_back;
	@ViewInject(R.id.tradedetail_listview) private ListView tradedetail_listview;
	@ViewInject(R.id.tradedetail_nomessage) private TextView tradeDetail_noMessage;
	private CommandReqFundTradeDetail reqTradeDetail;
	private SharedPreferencesUtil sharedPre;
	private String symbol,symbolName,userid,url;
	/**
	 * This backing list is shared with tradeDetailAdapter and filled in place by updateUI.
	 */
	private List<FundTradeDetailModel> list;
	private String username,password;
	private final int REQ_TRADE_DETAIL_NO = 0;
	private final int REQ_TRADE_DETAIL_FINISH = 1;
	private FundTradeDetailAdapter tradeDetailAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		initViewAndData();
		// The title reads as name(code); a missing extra appears as the text "null", since Java
		// string concatenation prints it that way.
		tv_title.setText(symbolName+"("+symbol+")");
		btn_title_back.setVisibility(View.VISIBLE);
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FundTradeDetailActivity.this.finish();
			}
		});
		tradedetail_listview.setOnItemClickListener(this);
		reqTradeDetail = new CommandReqFundTradeDetail(this);
		reqTradeDetail.setReqFundTradeDetailListener(this);
		reqTradeDetail.startCommand(url);
	}

	private void initViewAndData() {
		sharedPre = new SharedPreferencesUtil(this);
		username= sharedPre.getString("username");
		password= sharedPre.getString("password");
		symbol = getIntent().getStringExtra("symbol");
		symbolName = getIntent().getStringExtra("symbolName");
		userid = getIntent().getStringExtra("userid");
		// The query url is the live base url plus getTradeDetailBySymbol.htm, with userid and
		// symbol appended as-is.
		url = AppConfig.getLiveUrl()+"getTradeDetailBySymbol.htm?userid="+userid+"&symbol="+symbol;
		Loger.logv("交易明细"+url);
		list = new ArrayList<FundTradeDetailModel>();
		tradeDetailAdapter = new FundTradeDetailAdapter(this,username,password);
		tradeDetailAdapter.setData(list);
		tradedetail_listview.setAdapter(tradeDetailAdapter);
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_TRADE_DETAIL_FINISH:
			tradedetail_listview.setVisibility(View.VISIBLE);
			tradeDetail_noMessage.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<FundTradeDetailModel> tempList = (List<FundTradeDetailModel>) msg.obj;
			// Rows are appended rather than replaced; only one request is made per screen, so the
			// list starts empty.
			list.addAll(tempList);
			tradeDetailAdapter.setData(list);
			tradeDetailAdapter.notifyDataSetChanged();
			break;
		case REQ_TRADE_DETAIL_NO:
			tradedetail_listview.setVisibility(View.GONE);
			tradeDetail_noMessage.setVisibility(View.VISIBLE);
			tradeDetail_noMessage.setText("没有内容");
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fundtradedetail;
	}

	@Override
	public void ReqFundTradeDetailFail() {
		
	}

	@Override
	public void ReqFundTradeDetailNo() {
		mHandler.sendEmptyMessage(REQ_TRADE_DETAIL_NO);
	}

	@Override
	public void ReqFundTradeDetailFinish(List<FundTradeDetailModel> list) {
		// Puts the rows in a handler message under REQ_TRADE_DETAIL_FINISH for updateUI.
		Message msg = mHandler.obtainMessage();
		msg.obj = list;
		msg.what = REQ_TRADE_DETAIL_FINISH;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
