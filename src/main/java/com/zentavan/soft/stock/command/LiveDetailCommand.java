/*
 * Fetches the text of one live broadcast by id and passes its content and title to a
 * LiveDetailListener. getLiveDetail builds the URL and calls the inherited doGet. The overridden
 * responseSuccess reads both strings from the "items" object, and responseError reports
 * liveDetailFail.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailCommand extends BaseNet {
	private LiveDetailListener liveDetailListener;

	public void setLiveDetailListener(LiveDetailListener liveDetailListener) {
		this.liveDetailListener = liveDetailListener;
	}

	public LiveDetailCommand(Context context) {
		super(context);
	}

	@Override
	public HashMap<String, String> getmParams() {
		// No parameters are needed, since the id is sent in the query string.
		return null;
	}

	public void getLiveDetail(int id) {
		String url = AppConfig.getLiveUrl() + "findwebcastText.htm?id=" + id;
		doGet(url);
	}

	@Override
	public void responseSuccess(String response) {
		try {
			JSONObject jso = new JSONObject(response);
			// content and title are both read from the nested items object; the title comes from
			// its fundname key.
			jso = jso.getJSONObject("items");
			String content = jso.getString("content");
			String title = jso.getString("fundname");
			if (liveDetailListener != null) {
				liveDetailListener.liveDetailSuccess(content, title);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void responseError(String errorMsg) {
		if (liveDetailListener != null) {
			liveDetailListener.liveDetailFail();
		}
	}

	public interface LiveDetailListener {
		void liveDetailSuccess(String content, String title);

		void liveDetailFail();
	}
}
