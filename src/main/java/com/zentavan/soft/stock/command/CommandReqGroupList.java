/*
 * Requests a page of combination entries from getExponentList.htm and maps the reply's list array
 * into GroupCodeModel objects for a GroupCodeListener. A JSON problem, a request error or a
 * network error each ends in groupCodeFail. Otherwise groupCodeSuccess receives the whole page,
 * which may be empty.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.GroupCodeModel;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取组合参数
 */
public class CommandReqGroupList extends BaseCommandReqHttp {

	public interface GroupCodeListener {
		public void groupCodeSuccess(List<GroupCodeModel> group);

		public void groupCodeFail();
	}

	private GroupCodeListener listener;

	public void setGroupCodeListener(
			GroupCodeListener listener) {
		this.listener = listener;
	}

	public CommandReqGroupList(Context context) {
		super(context);
	}

	/**
	 * 输入的组合代码
	 * @param pageNo
	 * @param pageSize
	 */
	public void reqGroupCode(int pageNo, int pageSize) {
		StringBuilder url = new StringBuilder();
		// The page number goes in ps and the size in pageSize; for example, (2, 20) appends
		// ?ps=2&pageSize=20.
		url.append(AppConfig.getCombinationBaseUrl()).append("getExponentList.htm").append("?ps=")
		   .append(pageNo).append("&pageSize=").append(pageSize);
		startCommand(url.toString());
	}

	@Override
	protected void success(String data) {
		try {
			Loger.logv(data);
			List<GroupCodeModel> list = new ArrayList<GroupCodeModel>();
			JSONObject json = new JSONObject(data);
			JSONArray jsa = json.getJSONArray("list");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.getJSONObject(i);
				GroupCodeModel model = new GroupCodeModel();
				model.setAlias(jso.getString("alias"));   //标签
				model.setName(jso.getString("name"));// 名字
				model.setDescribe(jso.getString("description"));  //描述
				// method and id must be JSON ints; a string value makes getInt throw unless it
				// parses as a number.
				model.setMethod(jso.getInt("method")); //状态
				// exchange is the only optional key: optString yields an empty string when it is
				// absent, while every other key must be present or the whole page fails.
				model.setExchange(jso.optString("exchange")); //交易所
				model.setSymbol(jso.getString("symbol"));//目标代码
				model.setStartDate(jso.getString("startdate"));  // 开始的时间
				model.setEndDate(jso.getString("enddate"));//结束时间
				model.setId(jso.getInt("id"));
				model.setTitleImg(jso.getString("titleImg"));
				list.add(model);
			}
			if (listener != null) {
				listener.groupCodeSuccess(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.groupCodeFail();
			}
		}

	}

	@Override
	protected void error() {
		if (listener != null) {
			listener.groupCodeFail();
		}
	}

	@Override
	protected void networkError() {
		if (listener != null) {
			listener.groupCodeFail();
		}
	}

}
