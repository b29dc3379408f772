/*
 * Requests lists of funds from one of four server endpoints and turns the reply into FundListModel
 * objects for a registered listener. Each request method builds a URL, records whether it is
 * loading page 1, and calls startCommand; the base class later reports the outcome through success
 * or error. success chooses among three outcomes: a reply starting with the no-followed-funds
 * text, a null or empty reply, or a JSON array to parse. The isFirst flag is shared between the
 * request call and the later callback, so it reflects whichever request was started last.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandReqFundList extends BaseCommandReqHttp {
	public CommandReqFundList(Context context) {
		super(context);
	}
	
	public interface ReqFundListListener {
		public void reqFundListFinish(List<FundListModel> fundlist, boolean isFirst);

		public void reqFundListFail();

		public void reqFundListNoMore();
		public void reqFundListNoFund(String data);
	}
	/**
	 * Set by each request method and passed back through reqFundListFinish so the listener can
	 * tell a page-1 result from a later page.
	 */
	private boolean isFirst = false;
	private ReqFundListListener ReqFundListListener;

	public void setReqFundListListener(
			ReqFundListListener ReqFundListListener) {
		this.ReqFundListListener = ReqFundListListener;
	}

	/**
	 * 全部基金
	 * @param page
	 * @param size
	 * @param userId
	 */
	public void allRequestFundList(int page, int size,String userId) {
		// Only page 1 marks a first load; 0, 2 or any other value leaves isFirst false.
		isFirst = page == 1;  
		// The host comes from the stock.host system property, with a fixed default; the port and
		// path are fixed. For example, page 2 and size 10 give
		// getFoundList.htm?userid=<id>&ps=2&size=10.
		String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/hsnews/"
				+ "getFoundList.htm?userid="
				+ userId
				+ "&ps="
				+ page
				+ "&size=" + size;
		startCommand(url);
	}

	/**
	 * 我的基金
	 * @param page
	 * @param userId
	 */
	public void myRequestFundList(int page,  String userId) {
		// page is not part of this URL; it only decides isFirst.
		isFirst = page == 1;  
		String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/hsnews/"
				+ "getMyFund.htm?userid="
				+ userId;
		startCommand(url);
	}

	/**
	 * 分类基金
	 * @param page
	 * @param type
	 * @param userId
	 */
	public void typeRequestFundList(int page,int type, String userId) {
		isFirst = page == 1;  
		String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/hsnews/" 
				+ "getFoundListByUserid.htm?type="
				+ type
				+ "&userid=" + userId;
		startCommand(url);
	}

	/**
	 * 收益排行榜
	 * @param page
	 * @param type
	 * @param userId
	 */
	public void timeRequestFundList(int page, String type, String userId) {
		isFirst = page == 1;  
		String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/hsnews/" 
				+ "getProfit.htm?type="
				+ type
				+ "&userid=" + userId;
		startCommand(url);
	}
	
	@Override
	protected void success(String data) {
		Loger.logv("网络请求中的data"+data+data.startsWith("没有跟进基金"));
		// A null or empty reply is reported as no more funds, not as a failure.
		if (data != null && !data.equals("")) {
			// A plain-text reply starting with this marker goes whole to reqFundListNoFund and is
			// not parsed as JSON.
			if(data.startsWith("没有跟进基金")){
				if (ReqFundListListener != null) {
					ReqFundListListener.reqFundListNoFund(data);
				}
			}else{
				List<FundListModel> fundlist = new ArrayList<FundListModel>();
					try {
						// Every key must be present, and type and fundId must be ints. Otherwise a
						// JSONException drops the whole list and reports a failure.
						JSONArray jsa = new JSONArray(data);
						for (int i = 0;i < jsa.length();i++) {
							JSONObject jso = jsa.getJSONObject(i);
							FundListModel shared = new FundListModel();
							shared.setName(jso.getString("name"));   //名字
							shared.setTradeCounts(jso.getString("tradeCounts"));// 总收益
							shared.setSuccessRate(jso.getString("successRate")); //收益率
							shared.setProfit(jso.getString("profit")); // 当天盈利
							shared.setType(jso.getInt("type")); //类别	
							shared.setFundId(jso.getInt("fundId"));//基金的编号
							shared.setUserid(jso.getString("userid"));
							shared.setImgurl(jso.getString("imgurl"));   //图片地址
							fundlist.add(shared);
						}
						if (ReqFundListListener != null) {
							ReqFundListListener.reqFundListFinish(fundlist, isFirst);  
						}
						return;
					} catch (JSONException e1) {
						e1.printStackTrace();
						// A parse failure is reported through error(), the same callback a request
						// error reaches.
						error();
					}
			}
		} else{  
			if (ReqFundListListener != null) {
				ReqFundListListener.reqFundListNoMore();//没有基金
			}
		}
	}
	
	
	@Override
	protected void networkError() {
		
	}
	
	@Override
	protected void error() {
		if (ReqFundListListener != null) {
			ReqFundListListener.reqFundListFail();
		}
	}

}
