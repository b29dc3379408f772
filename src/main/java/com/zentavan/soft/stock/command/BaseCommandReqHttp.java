/*
 * Runs one long-lived worker thread that takes URLs from a queue in order, GETs each and passes
 * the outcome to success, error or networkError on that thread. startCommand enqueues and either
 * starts the thread the first time or wakes it through lock; stopCommand clears isRun and wakes it
 * so the loop ends. Between requests the worker waits on lock, and the flags and the url field are
 * shared by the caller and the worker.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.util.CheckNet;
import com.zentavan.soft.stock.util.HttpReqUtil;
import com.zentavan.soft.stock.util.Loger;

import java.util.concurrent.LinkedBlockingQueue;

abstract class BaseCommandReqHttp {
	private Command command;
	/**
	 * Pending URLs in arrival order; created without a capacity, so add does not block.
	 */
	private LinkedBlockingQueue<String> reqQueue;
	protected String url;
	private boolean isCommandStart;
	private boolean isRun;
	/**
	 * Empty array used only as the monitor for the worker's waits and the notifies that end them.
	 */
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
			isRun=false;
			lock.notify();
		}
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
						// The queue is empty, so the worker sleeps until startCommand or
						// stopCommand notifies.
						if (url == null && reqQueue.isEmpty()) {
							synchronized (lock) {
								// a stopCommand before this wait (even from success()) has no one to wake
								if (isRun) lock.wait();
							}
						}

						httpUtil = new HttpReqUtil();
						httpUtil.getHttpClient();
						result = httpUtil.doGet(url);
						Loger.logv(result);
						success(result);

						if (reqQueue.isEmpty()) {
							synchronized (lock) {
								if (isRun) lock.wait();
							}
						}
					} catch (Exception e) {
						error();
						e.printStackTrace();
					}
				} else {
					// the request fails once; the next startCommand (or stopCommand) wakes the loop
					reqQueue.poll();
					networkError();
					synchronized (lock) {
						try {
							if (isRun && reqQueue.isEmpty()) lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
