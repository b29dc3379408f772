/*
 * Fetches a page of news headlines and hands InfoListModel items to the listener passed at
 * construction. Replies come in two shapes: a JSON object with items and totalCount, which also
 * updates totalPage, or a bare JSON array with fewer fields. Both paths rename the date keys,
 * strip &quot; from titles and ".0" from times, and report whether the request URL asked for page
 * 1. Empty data yields an empty successful list.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.listener.ReceiveInformationListListener;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯列表数据
 */
public class CommandReqInformationList extends BaseCommandReqHttp {
    private ReceiveInformationListListener receiveInfomationListListener;
	/** Pages of the last object-form reply, at 10 a page. */
	private int totalPage;

	public CommandReqInformationList(Context context,ReceiveInformationListListener receiveInfomationListListener) {
		super(context);
		// Also stores the context in the field inherited from the base class.
		this.context = context;
		this.receiveInfomationListListener = receiveInfomationListListener;
	}
	
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * Page 1 is detected from the URL text, so pageNo=1 must be followed by another parameter;
	 * pageNo=10 does not match because of the &.
	 */
	private boolean isFirstPage() {
		return url.contains("pageNo=1&");
	}
	
	@Override
	protected void success(String data) {
		Loger.logv(data+url);
		List<InfoListModel> result = new ArrayList<InfoListModel>();
		if (!data.equals("") && data != null) {
			try {
				if (data.startsWith("{")) {
					// Replies from endpoints other than getJybnewsItem are decoded again from
					// ISO-8859-1 bytes as UTF-8, as in the detail request.
					if (!url.contains("getJybnewsItem")) {
						data = new String(data.getBytes("ISO-8859-1"), "utf-8");
					}
					data = data.replaceAll("release_date", "date");
					data = data.replaceAll("creatDate", "date");
					JSONObject jso = new JSONObject(data);
					JSONArray items = jso.getJSONArray("items");
					JSONObject item;
					InfoListModel model;
					int totalCount = jso.optInt("totalCount");
					// Ceiling division by 10: totalCount 25 gives 2, then 3 after the remainder
					// check; 20 gives exactly 2; a missing totalCount gives 0.
					totalPage = totalCount / 10;
					if (totalCount % 10 != 0) {
						totalPage += 1;
					}
					for (int i = 0; i < items.length(); i++) {
						model = new InfoListModel();
						// Each element is parsed again from its string form into its own
						// JSONObject.
						item = new JSONObject(items.get(i).toString());
						model.setId(item.getInt("id"));
						// &quot; entities are removed, not turned into quote marks.
						model.setTitle(item.getString("title").replaceAll("&quot;", ""));
						// replace is literal and removes every ".0" in the string; for example,
						// "12:30:00.0" becomes "12:30:00".
						model.setTime(item.getString("date").replace(".0", ""));
						// introduction and titleImg are optional. If introduction is missing,
						// neither is set; if only titleImg is missing, the introduction is kept.
						// The item is still added in both cases.
						try {
							model.setIntroduction(item.getString("introduction"));
							model.setTitleImg(item.getString("titleImg"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						result.add(model);
					}
					receiveInfomationListListener.receiveInfomationListSuccess(result, isFirstPage());
				} else {
					//替换日期
					data = data.replaceAll("release_date", "date");
					data = data.replaceAll("creatDate", "date");
					JSONArray items = new JSONArray(data);
					JSONObject item;
					InfoListModel model;
					for (int i = 0; i < items.length(); i++) {
						model = new InfoListModel();
						item = new JSONObject(items.get(i).toString());
						model.setId(item.getInt("id"));
						model.setTitle(item.getString("title").replaceAll("&quot;", ""));
						model.setTime(item.getString("date").replace(".0", ""));
						result.add(model);
					}
					receiveInfomationListListener.receiveInfomationListSuccess(result, isFirstPage());
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		 
		} else {
			receiveInfomationListListener.receiveInfomationListSuccess(result, isFirstPage());
		}
		

	}

	@Override
	protected void error() {
		receiveInfomationListListener.receiveInfomationListError();
	}

	@Override
	protected void networkError() {
		receiveInfomationListListener.receiveInfomationListError();
	}

}
