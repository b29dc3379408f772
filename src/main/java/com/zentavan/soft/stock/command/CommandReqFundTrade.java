/*
 * Fetches a user's trade list from getTradeByUserid.htm and parses the JSON array into
 * FundTradeModel items. reqFundTrade stores a refresh flag and starts the request, and success
 * later hands the list and that flag to the listener. A null or empty reply goes to
 * ReqFundTradeNo, and both error and networkError go to ReqFundTradeFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.model.FundTradeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取基金每代下的交易记录
 */
public class CommandReqFundTrade extends BaseCommandReqHttp {
	public CommandReqFundTrade(Context context) {
		super(context);
	}
	
	public interface ReqFundTradeListener {
		public void ReqFundTradeFinish( List<FundTradeModel> dic,boolean refresh);
		
		public void ReqFundTradeFail();

		public void ReqFundTradeNo();
	}
	
	private ReqFundTradeListener reqfundtradelistener;
	/**
	 * Holds the refresh choice of the latest reqFundTrade call until success reports it.
	 */
	private boolean refresh = false;
	
	public void setReqFundTradeListener(
			ReqFundTradeListener reqfundtradelistener) {
		this.reqfundtradelistener = reqfundtradelistener;
	}

	public void reqFundTrade(String userid,int refreshint){
		//刷新
		if(refreshint == 1){
			refresh = true;
		}else{
			refresh = false;
		}
		String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/hsnews/"+"getTradeByUserid.htm?userid=" + userid;
		startCommand(url);
	}

	@Override
	protected void success(String data) {
		if (data != null && !(data.equals(""))) {
			List<FundTradeModel> list = new ArrayList<FundTradeModel>();
			try {
				// Every key is read with a strict getter, so one missing key, or a tradeCount or
				// stockCount that is not an int, throws into the catch below and no list is
				// delivered.
				JSONArray jsa = new JSONArray(data);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jso = jsa.getJSONObject(i);
					FundTradeModel model = new FundTradeModel();
					// The JSON key symbolName is stored through setSymnolName.
					model.setSymnolName(jso.getString("symbolName"));
					model.setSymbol(jso.getString("symbol"));
					model.setEarning_ratio(jso.getString("earning_ratio"));
					model.setFirstDate(jso.getString("firstDate"));
					model.setEndDate(jso.getString("endDate"));
					model.setTradeCount(jso.getInt("tradeCount"));
					model.setId(jso.getString("id"));
					model.setAccount_no(jso.getString("account_no"));
					model.setStockCount(jso.getInt("stockCount"));
					list.add(model);
				}
				if (reqfundtradelistener != null) {
					reqfundtradelistener.ReqFundTradeFinish(list, refresh);
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}else{
			// A null or empty reply is reported as ReqFundTradeNo, kept apart from the failure
			// callback.
			if (reqfundtradelistener != null) {
				reqfundtradelistener.ReqFundTradeNo();  
			}
		}
	}

	@Override
	protected void error() {
		if (reqfundtradelistener != null) {
			reqfundtradelistener.ReqFundTradeFail();
		}
	}

	@Override
	protected void networkError() {
		if (reqfundtradelistener != null) {
			reqfundtradelistener.ReqFundTradeFail();
		}
	}

}
