/*
 * Parses a JSON array of executed trades into FundTradeDetailModel objects and reports them to one
 * listener. This class builds no URL; callers start the request through the base class, and this
 * class handles only the outcome. A null or empty reply goes to ReqFundTradeDetailNo, and error
 * and networkError both go to ReqFundTradeDetailFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.model.FundTradeDetailModel;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据账户和股票代码获取交易信息 
 */
public class CommandReqFundTradeDetail extends BaseCommandReqHttp {
	public interface ReqFundTradeDetailListener {
		public void ReqFundTradeDetailFinish( List<FundTradeDetailModel> dic);
		
		public void ReqFundTradeDetailFail();

		public void ReqFundTradeDetailNo();
	}
	
	private ReqFundTradeDetailListener tradedetaillistener;
	
	
	public void setReqFundTradeDetailListener(
			ReqFundTradeDetailListener tradedetaillistener) {
		this.tradedetaillistener = tradedetaillistener;
	}

	public CommandReqFundTradeDetail(Context context) {
		super(context);
	}
	
	@Override
	protected void success(String data) {
		Loger.logv("数据源"+data);
		if (data != null && !(data.equals(""))) {
			List<FundTradeDetailModel> list = new ArrayList<FundTradeDetailModel>();
			try {
				// Each element needs all ten keys; orderID, read under that exact spelling, and
				// orderType must be ints, or the getters throw into the catch and no list is
				// delivered.
				JSONArray jsa = new JSONArray(data);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject json = jsa.getJSONObject(i);
					FundTradeDetailModel model = new FundTradeDetailModel();
					model.setCommision(json.getString("commision"));
					model.setOrderId(json.getInt("orderID"));
					model.setOrderType(json.getInt("orderType"));
					model.setStrikeCapital(json.getString("strikeCapital"));
					model.setStrikeDate(json.getString("strikeDate"));
					model.setStrikePrice(json.getString("strikePrice"));
					model.setStrikeQty(json.getString("strikeQty"));
					model.setStrikeTime(json.getString("strikeTime"));
					model.setSymbol(json.getString("symbol"));
					model.setSymbolName(json.getString("symbolName"));
					list.add(model);
				}
				if (tradedetaillistener != null) {
					tradedetaillistener.ReqFundTradeDetailFinish(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// An empty reply means no trades and is reported separately from a failure.
			if (tradedetaillistener != null) {
				tradedetaillistener.ReqFundTradeDetailNo();
			}
		}
		
		
	}

	@Override
	protected void error() {
		if (tradedetaillistener != null) {
			tradedetaillistener.ReqFundTradeDetailFail();
		}
	}

	@Override
	protected void networkError() {
		if (tradedetaillistener != null) {
			tradedetaillistener.ReqFundTradeDetailFail();
		}
	}
	
}
