package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.util.CheckNet;
import com.zentavan.soft.stock.util.HttpReqUtil;
import com.zentavan.soft.stock.util.Loger;

import java.util.concurrent.LinkedBlockingQueue;

abstract class BaseCommandReqHttp {
	private Command command;
	private LinkedBlockingQueue<String> reqQueue;
	protected String url;
	private boolean isCommandStart;
	private boolean isRun;
	private byte[] lock;
	protected Context context;

	public BaseCommandReqHttp(Context context) {
		this.context=context;
		reqQueue = new LinkedBlockingQueue<String>();
		isCommandStart = false;
		isRun = true;
		lock = new byte[0];
		command=new Command();
	}

	public void startCommand(String url) {
		this.url = url;
		Loger.logv(url);
		reqQueue.add(url);
		try {
			if (!isCommandStart) {
				isCommandStart = true;
				command.start();
			} else {
				synchronized (lock) {
					lock.notify();
				}
			}
		} catch (Exception e) {
			command = new Command();
			command.start();
		}
	}
	
	/**
	 * 停止线程
	 */
	public void stopCommand(){
		synchronized (lock) {
			lock.notify();
		}
		isRun=false;
	}
	
	protected abstract void success(String result);
	protected abstract void error();
	protected abstract void networkError();
	
	private class Command extends Thread{
		
		@Override
		public void run() {
			while (isRun) {
				if (CheckNet.isNetworkAvailable(context)) {
					HttpReqUtil httpUtil;
					String result;
					try {
						synchronized (lock) {
							url = reqQueue.poll();
						}
						if (url == null && reqQueue.isEmpty()) {
							synchronized (lock) {
								lock.wait();
							}
						}

						httpUtil = new HttpReqUtil();
						httpUtil.getHttpClient();
						result = httpUtil.doGet(url);
						Loger.logv(result);
						success(result);

						if (reqQueue.isEmpty()) {
							synchronized (lock) {
								lock.wait();
							}
						}
					} catch (Exception e) {
						error();
						e.printStackTrace();
					}
				} else {
					networkError();
				}
			}
		}
	}

}
