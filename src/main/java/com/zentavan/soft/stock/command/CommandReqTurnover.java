/*
 * Requests a user's trade records from the trade server and parses the plain-text reply into
 * TurnoverInfo objects. reqTurnover asks for records in a date range and a page. reqEntrustRecord
 * asks for today's records of type weituotoday. Both go through the inherited doGet and share one
 * parser and one ReqTurnoverListener, so the listener cannot tell which request a reply belongs
 * to.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandReqTurnover extends BaseNet {
	private ReqTurnoverListener reqTurnoverListener;

	public CommandReqTurnover(Context context) {
		super(context);
	}

	public void setReqTurnoverListener(
			ReqTurnoverListener reqTurnoverListener) {
		this.reqTurnoverListener = reqTurnoverListener;
	}

	public void reqTurnover(String startDate, String endDate, String userId,
			int page) {
		String url = AppConfig.getTradeBaseUrl() + "stock_querychengjiao_bydate.php" + "?startDate="
				+ startDate + "&endDate=" + endDate + "&userId=" + userId
				+ "&page=" + page;
		doGet(url);
	}

	public void reqEntrustRecord(String userId, int page) {
		String url = AppConfig.getTradeBaseUrl() + "new_stock_query.php" + "?type=weituotoday&userId=" + userId + "&page="
				+ page;
		doGet(url);
	}

	@Override
	public HashMap<String, String> getmParams() {
		// Returns no parameters, because both requests carry their arguments in the query string.
		return null;
	}

	@Override
	public void responseSuccess(String data) {
		List<TurnoverInfo> turnoverInfoList = new ArrayList<TurnoverInfo>();
		if (data != null && !"".equals(data)) {
			// Records are separated by "||" and fields by ",". For example, "r1||r2" gives two
			// records.
			String[] splits = data.split("\\|\\|");
			for (int i = 0; i < splits.length; i++) {
				// Fields are read by position 0 to 10, so each record needs at least 11
				// comma-separated fields.
				String[] attrs = splits[i].split(",");
				TurnoverInfo turnoverInfo = new TurnoverInfo();
				turnoverInfo.setId(NumberUtil.parseInt(attrs[0]));
				turnoverInfo.setSymbolCode(attrs[1]);
				turnoverInfo.setSymbolName(attrs[2]);
				turnoverInfo.setStrikeStatus(attrs[3]);
				turnoverInfo.setEntrustAmount(NumberUtil.parseInt(attrs[4]));
				turnoverInfo.setTurnoverAmount(NumberUtil.parseInt(attrs[5]));
				turnoverInfo.setPrice(NumberUtil.parseFloat(attrs[6]));
				turnoverInfo.setEntrustType(NumberUtil.parseInt(attrs[7]));
				turnoverInfo.setExchange(attrs[8]);
				turnoverInfo.setDate(attrs[9]);
				turnoverInfo.setTime(attrs[10]);
				turnoverInfoList.add(turnoverInfo);
			}
			if (reqTurnoverListener != null) {
				reqTurnoverListener.reqTurnoverSuccess(turnoverInfoList);
			}
		} else {
			if (reqTurnoverListener != null) {
				reqTurnoverListener.reqTurnoverSuccess(turnoverInfoList);
			}
		}
	}

	@Override
	public void responseError(String errorMsg) {
		if (reqTurnoverListener != null) {
			reqTurnoverListener.reqTurnoverFail();
		}
	}

	public interface ReqTurnoverListener {
		void reqTurnoverSuccess(List<TurnoverInfo> turnoverInfos);

		void reqTurnoverFail();
	}
}
