/*
 * Loads a user's trade history and turns it into TradeHistoryModel objects for a
 * TradeHistoryListener. The two getTradeHistory overloads hit the same endpoint; one also adds a
 * start date and an end date to the query. responseSuccess expects a JSON array and reads the
 * reportListModel object from each element. It maps each of these onto the model with fastjson and
 * passes the list on. responseError reports tradeHistoryFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.TradeHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TradeHistoryCommand extends BaseNet {
	private TradeHistoryListener tradeHistoryListener;

	public void setTradeHistoryListener(
			TradeHistoryListener tradeHistoryListener) {
		this.tradeHistoryListener = tradeHistoryListener;
	}

	public TradeHistoryCommand(Context context) {
		super(context);
	}

	@Override
	public HashMap<String, String> getmParams() {
		// No parameters are needed, because userid and the dates go in the query string.
		return null;
	}

	public void getTradeHistory(String userid) {
		String url = AppConfig.getLiveUrl()
				+ "getTradeDetailBySymbol.htm?userid=" + userid;
		doGet(url);
	}

	public void getTradeHistory(String userid, String startDate, String endDate) {
		String url = AppConfig.getLiveUrl()
				+ "getTradeDetailBySymbol.htm?userid=" + userid + "&startDate="
				+ startDate + "&endDate=" + endDate;
		doGet(url);
	}

	@Override
	public void responseSuccess(String response) {
		try {
			List<TradeHistoryModel> list = new ArrayList<TradeHistoryModel>();
			JSONArray jsa = new JSONArray(response);
			for (int i = 0; i < jsa.length(); i++) {
				// Each reportListModel object is turned back into a JSON string and then parsed by
				// fastjson into a TradeHistoryModel. Elements without that key throw and stop the
				// whole list.
				TradeHistoryModel model = JSON
						.parseObject(jsa.getJSONObject(i)
								.getJSONObject("reportListModel").toString(),
								TradeHistoryModel.class);
				list.add(model);
			}
			if (tradeHistoryListener != null) {
				tradeHistoryListener.tradeHistorySuccess(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseError(String errorMsg) {
		if (tradeHistoryListener != null) {
			tradeHistoryListener.tradeHistoryFail();
		}
	}

	public interface TradeHistoryListener {
		void tradeHistorySuccess(List<TradeHistoryModel> histories);

		void tradeHistoryFail();
	}
}
