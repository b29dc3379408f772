/*
 * Sends one form POST on a fresh background thread and reports through the abstract callbacks,
 * which all run on that thread. startCommand stores url and params in fields that the thread
 * reads. A Thread can start only once, so a second call throws IllegalThreadStateException, and
 * the catch builds and starts a new Command.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.util.CheckNet;
import com.zentavan.soft.stock.util.HttpReqUtil;

import java.util.List;

import org.apache.http.NameValuePair;

abstract class BaseCommandPostHttp {
	private Command command;
	protected String url;
	private List<NameValuePair> params;
	protected Context context;

	public BaseCommandPostHttp(Context context) {
		this.context=context;
		command=new Command();
	}

	public void startCommand(String url,List<NameValuePair> params) {
		try {
			this.url = url;
			this.params=params;
			command.start();
		} catch (Exception e) {
			command = new Command();
			command.start();
		}
	}
	
	protected abstract void success(String result);
	protected abstract void error();
	protected abstract void networkError();
	
	private class Command extends Thread{
		@Override
		public void run() {
			if (CheckNet.isNetworkAvailable(context)) {
				HttpReqUtil httpUtil;
				String result;
				try {
					httpUtil = new HttpReqUtil();
					httpUtil.getHttpClient();
					result = httpUtil.doPost(url,params,"utf-8");
					// Inside the try, so an exception thrown by success itself is also reported
					// through error.
					success(result);
				} catch (Exception e) {
					error();
					e.printStackTrace();
				}
			} else {
				networkError();
			}
		};
	}

}
