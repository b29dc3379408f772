/*
 * Parses the user's stock holdings from a delimited text reply into StockHold objects. They are
 * delivered both as a list in reply order and as a map keyed by symbol code. Records are separated
 * by "||" and fields by commas. A null or empty reply still calls reqHoldSuccess with empty
 * collections, so only error and networkError produce reqHoldFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.trade.model.StockHold;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandReqHold extends BaseCommandReqHttp {

	public interface ReqHoldListener {
		public void reqHoldSuccess(Map<String, StockHold> holdMap, List<StockHold> holdList);

		public void reqHoldFail();
	}

	private ReqHoldListener reqHoldListener;

	public CommandReqHold(Context context) {
		super(context);
	}

	public void setReqHoldListener(
			ReqHoldListener reqHoldListener) {
		this.reqHoldListener = reqHoldListener;
	}
	
	@Override
	protected void success(String data) {
		Map<String, StockHold> stockholdMap = new HashMap<String, StockHold>(); //股票代码
		List<StockHold> stockholdList = new ArrayList<StockHold>();
		Loger.logv(data);
		// 股票代码,股票名字,可用数量,冻结数量,成本价,交易所,当前价格,市值,盈亏,盈亏百分比
		if (data != null && !"".equals(data)) {
			// split takes a regular expression, so the pipes are escaped; "A,...||B,..." gives two
			// records.
			String stcok[] = data.split("\\|\\|");  //每条持仓以"||"分隔

			for (int i = 0; i < stcok.length; i++) { //String = 600585,海螺水泥,400,0.00,24.610,1,0.000,0.000,-254.00,-2.52
				// Each record must have at least ten comma-separated fields; index 7 is not read.
				String stockString[] = stcok[i].split(",");
				StockHold stockHold = new StockHold();
				stockHold.setSymbolCode(stockString[0]);  //股票代码
				stockHold.setSymbolName(stockString[1]);  //股票名字
				stockHold.setAvailableBalance(NumberUtil.parseFloat(stockString[2]));  //可用数量
				stockHold.setFrozenBalance(NumberUtil.parseFloat(stockString[3])); //冻结数量
				stockHold.setCostPrice(NumberUtil.parseFloat(stockString[4])); //成本价
				stockHold.setExchange(stockString[5]); //交易所
				stockHold.setCurPrice(NumberUtil.parseFloat(stockString[6])); //当前的价格
				stockHold.setProfitLoss(stockString[8]);  //盈亏
				stockHold.setProfitLossPercent(stockString[9]);//盈亏的比例
				// A symbol repeated in the reply keeps only its last record in the map but appears
				// twice in the list.
				stockholdMap.put(stockHold.getSymbolCode(), stockHold);
				stockholdList.add(stockHold);
			}
			if (reqHoldListener != null) {
				reqHoldListener.reqHoldSuccess(stockholdMap, stockholdList);
			}
		} else {
			// An empty holding set counts as success, not failure.
			if (reqHoldListener != null) {
				reqHoldListener.reqHoldSuccess(stockholdMap, stockholdList);
			}
		}
	}

	@Override
	protected void error() {
		if (reqHoldListener != null) {
			reqHoldListener.reqHoldFail();
		}
	}

	@Override
	protected void networkError() {
		if (reqHoldListener != null) {
			reqHoldListener.reqHoldFail();
		}
	}

}
