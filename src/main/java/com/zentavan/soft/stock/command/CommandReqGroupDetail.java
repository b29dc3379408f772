/*
 * Requests the strategy entries for one symbol from getStrategyList.htm under the combination base
 * URL and turns the reply's list array into GroupDetailModel items. success has no empty-reply
 * branch: it always parses, so empty or malformed data reaches groupDetailFail, the same callback
 * error and networkError use.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.GroupDetailModel;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandReqGroupDetail extends BaseCommandReqHttp {

	public interface GroupDetailListener {
		public void groupDetailSuccess(List<GroupDetailModel> list);

		public void groupDetailFail();
	}

	private GroupDetailListener listener;

	public void setGroupDetailListener(
			GroupDetailListener listener) {
		this.listener = listener;
	}

	public CommandReqGroupDetail(Context context) {
		super(context);
	}

	/**策略详情
	 * @param symbol
	 */
	public void reqGroupDetail(String symbol) {
		StringBuilder url = new StringBuilder();
		// Nothing is inserted between the base URL and the path, so the base value supplies any
		// trailing slash. For example, symbol 600585 appends getStrategyList.htm?symbol=600585.
		url.append(AppConfig.getCombinationBaseUrl()).append("getStrategyList.htm").append("?symbol=").append(symbol);
		startCommand(url.toString());
	}

	@Override
	protected void success(String data) {
		try {
			Loger.logv(data);
			List<GroupDetailModel> list = new ArrayList<GroupDetailModel>();
			// The reply must be a JSON object holding a list array; an empty string throws
			// JSONException here and is reported as a failure.
			JSONObject json = new JSONObject(data);
			JSONArray jsa = json.getJSONArray("list");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.getJSONObject(i);
				GroupDetailModel model = new GroupDetailModel();
				// All five keys are read with strict getters, so one missing key fails the whole
				// reply.
				model.setName(jso.getString("name"));// 描述
				model.setContent(jso.getString("content"));//内容
				model.setDate(jso.getString("date"));//时间
				model.setImgUrl(jso.getString("imgurl"));//图片地址
				// The video address is read from the key vediourl.
				model.setVidelUrl(jso.getString("vediourl"));//视频的地址
				list.add(model);
			}
			if (listener != null) {
				listener.groupDetailSuccess(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.groupDetailFail();
			}
		}

	}

	@Override
	protected void error() {
		if (listener != null) {
			listener.groupDetailFail();
		}
	}

	@Override
	protected void networkError() {
		if (listener != null) {
			listener.groupDetailFail();
		}
	}

}
