/*
 * Fetches one page of shared posts and turns the JSON reply into a SharedPageModel for a
 * ReqSharedListListener. requestShared builds the URL from the page number and page size and
 * passes it to the inherited startCommand. The overridden success, error and networkError
 * callbacks then report either a finished page or a failure. isFirst is recorded when the request
 * is made and is handed back with the page.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.model.SharedPageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandReqShared extends BaseCommandReqHttp {
	private ReqSharedListListener reqSharedListListener;
	/**
	 * True when the most recent requestShared call asked for page 1.
	 */
	private boolean isFirst;

	public CommandReqShared(Context context) {
		super(context);
		isFirst = false;
	}

	public void setReqSharedListListener(
			ReqSharedListListener reqSharedListListener) {
		this.reqSharedListListener = reqSharedListListener;
	}

	public void requestShared(int pageNo, int pageSize) {
		isFirst = (pageNo == 1);
		String url = AppConfig.getSharedBaseUrl() + "getSharedList.htm"
				+ "?pageNo=" + pageNo + "&pageSize=" + pageSize;
		startCommand(url);
	}

	@Override
	protected void success(String data) {
		// A null or empty body returns here, so neither reqSharedFinish nor reqSharedFail is
		// called.
		if (data == null || data.equals("")) {
			return;
		}
		try {
			// Turns the body's chars back into ISO-8859-1 bytes and decodes those bytes as UTF-8.
			// This recovers UTF-8 text that was read as Latin-1.
			data = new String(data.getBytes("ISO-8859-1"), "utf-8");
			JSONObject jso = new JSONObject(data);
			// count is copied onto the page as it is and is not checked against the number of
			// entries in sharedList.
			int count = jso.getInt("count");
			JSONArray jsa = jso.getJSONArray("sharedList");
			jso = null;
			SharedModel shared = null;
			List<SharedModel> shareds = new ArrayList<SharedModel>();
			SharedPageModel sharedPage = new SharedPageModel();
			for (int i = 0; i < jsa.length(); i++) {
				jso = jsa.getJSONObject(i);
				shared = new SharedModel();
				shared.setId(jso.getInt("id"));
				shared.setSubject(jso.getString("subject"));
				shared.setNickName(jso.getString("nickName"));
				shared.setCommentNum(jso.getInt("commentNum"));
				shared.setFavourNum(jso.getInt("favourNum"));
				shared.setDate(jso.getString("date"));
				shared.setUserid(jso.getString("userid"));
				// A missing key or a wrong type on any entry throws, and the whole page is then
				// reported through reqSharedFail; no partial list is delivered.
				shared.setImgContent(jso.getString("imgContent").trim());
				shareds.add(shared);
			}
			sharedPage.setCount(count);
			sharedPage.setSharedList(shareds);
			if (reqSharedListListener != null) {
				reqSharedListListener.reqSharedFinish(sharedPage, isFirst);
			}
		} catch (Exception e) {
			if (reqSharedListListener != null) {
				reqSharedListListener.reqSharedFail();
			}
			e.printStackTrace();
		}
	}

	@Override
	protected void error() {
		if (reqSharedListListener != null) {
			reqSharedListListener.reqSharedFail();
		}
	}

	@Override
	protected void networkError() {
		if (reqSharedListListener != null) {
			reqSharedListListener.reqSharedFail();
		}
	}

	// 返回一个分页信息列表
	public interface ReqSharedListListener {
		/**
		 * isFirst repeats whether the requested pageNo was 1.
		 */
		void reqSharedFinish(SharedPageModel sharedPage, boolean isFirst);

		void reqSharedFail();
	}

}
