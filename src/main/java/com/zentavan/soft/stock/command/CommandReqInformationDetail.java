/*
 * Fetches one news article and passes an InfoDetailModel to the listener given at construction.
 * success re-decodes the text unless the request URL is a getJybnewsById one, renames the date and
 * body keys so different sources share one shape, parses the items object and trims the body. Any
 * exception goes to error(), which, like networkError, calls the listener's error callback; null
 * or empty data produces no callback.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.listener.ReceiveInformationDetailListener;
import com.zentavan.soft.stock.model.InfoDetailModel;

import org.json.JSONObject;

/**
 * 获取资讯详情数据
 */
public class CommandReqInformationDetail extends BaseCommandReqHttp {
	
    private ReceiveInformationDetailListener receiveInformationDetailListener;
    
	/**
	 * The listener must be non-null, since every callback calls it without a check.
	 */
	public CommandReqInformationDetail(Context context,ReceiveInformationDetailListener receiveInformationDetailListener) {
		super(context);
		this.receiveInformationDetailListener = receiveInformationDetailListener;
	}

	@Override
	protected void success(String data) {
		if((data!=null)&&(!data.equals(""))){
			try {
				// url holds the current request address from the base class; replies from other
				// endpoints are taken as UTF-8 bytes that were read as ISO-8859-1 and are decoded
				// again.
				if (!url.contains("getJybnewsById")) {
					data = new String(data.getBytes("ISO-8859-1"), "utf-8");
				}
				//统一日期和正文字段名
				data = data.replaceAll("release_date", "date");
				data = data.replaceAll("creatDate", "date");
				// Only the quoted key is renamed, so article text keeps the word.
				data = data.replaceAll("\"content\"", "\"txt\"");
				JSONObject topJSO = new JSONObject(data);
				JSONObject jso = topJSO.getJSONObject("items");
				InfoDetailModel detailModel = new InfoDetailModel();
				detailModel.setId(jso.optInt("id"));
				detailModel.setTitle(jso.optString("title"));
				detailModel.setContent(jso.optString("txt"));
				if (detailModel.getContent() != null) {
					// Keeps only the text before the first 提示：键盘 marker; when the marker is
					// absent, split returns the whole string.
					detailModel.setContent(detailModel.getContent().split("提示：键盘")[0]);
				} 
				detailModel.setDate(jso.optString("date"));
				receiveInformationDetailListener.receiveInfomationDetailListSuccess(detailModel);
			} catch (Exception e) {
				e.printStackTrace();
				error();
			}
		}
	}

	@Override
	protected void error() {
		receiveInformationDetailListener.receiveInfomationDetailListError();
	}

	@Override
	protected void networkError() {
		receiveInformationDetailListener.receiveInfomationDetailListError();
	}

}
