/*
 * Fetches the app configuration once through the queued GET worker, parses its androiditem object
 * into a ServerInfo for the listener, then stops the worker whatever the outcome.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.listener.CheckSoftwareUpdateListener;
import com.zentavan.soft.stock.model.ServerInfo;

import org.json.JSONObject;

/**
 * <h3>Class: CommandCheckSoftwareUpdate</h3>
 * <p>检测软件更新</p>
 */
public class CommandCheckSoftwareUpdate extends BaseCommandReqHttp {
	/**
	 * A private field with the same name as the base class's url, which it hides inside this
	 * class; startCommand() hands it to the queue.
	 */
	private String url = "http://update.example/outfile/app_config.htm";
	private CheckSoftwareUpdateListener checkSoftwareUpdateListener;
	
	public CommandCheckSoftwareUpdate(Context context,CheckSoftwareUpdateListener checkSoftwareUpdateListener) {
		super(context);
		this.checkSoftwareUpdateListener=checkSoftwareUpdateListener;
	}
	
	public void startCommand() {
		startCommand(url);
	}

	@Override
	protected void success(String result) {
		try {
			// Turns each char back into one ISO-8859-1 byte and decodes those bytes as GBK.
			result = new String(result.getBytes("ISO-8859-1"), "gbk");
			JSONObject jsonObject = new JSONObject(result);
			// Throws if androiditem is missing, landing in the catch without calling the listener;
			// the optString reads below give an empty string for absent keys instead.
			JSONObject androiditem = jsonObject.getJSONObject("androiditem");
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.setVersion(androiditem.optString("version"));
			serverInfo.setContent(androiditem.optString("content"));
			serverInfo.setDownloadUrl(androiditem.optString("url"));
			serverInfo.setQuoteServer(androiditem.optString("quoteServer"));
			serverInfo.setQuantizingServer(androiditem.optString("quantizingServer"));
			checkSoftwareUpdateListener.checkFinish(serverInfo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			stopCommand();
		}
	}

	@Override
	protected void error() {
		stopCommand();
	}

	@Override
	protected void networkError() {
		stopCommand();
	}

}
