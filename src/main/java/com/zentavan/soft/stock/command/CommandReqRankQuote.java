/*
 * Polls a ranking-quote request on a background thread and hands replies to a
 * ReceiveBatchQuoteListener. The constructor registers a broadcast receiver and creates the thread
 * without starting it. The first startCommand starts the thread; later calls store a new range and
 * wake it early. Each pass posts an SHRankQuoteRequest built from position and size to the default
 * EventBus, then waits on lock for up to 6 seconds. Replies come back as broadcasts and are passed
 * on by Receiver. stopCommand unregisters the receiver, wakes the thread and clears isRun, which
 * the loop checks before each request.
 */
package com.zentavan.soft.stock.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.request.SHRankQuoteRequest;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommandReqRankQuote {
	private Receiver receiver;// 接收器
	private Command command;// 命令
	private Context context;
	private int position, size;// 开始的位置和大小
	private ReceiveBatchQuoteListener listener;// 接收返回数据的接口
	private boolean isCommandStart;// 命令是否已经开始
	/**
	 * Zero-length array used only as the wait/notify monitor shared by the caller and the Command
	 * thread.
	 */
	private byte[] lock;
	private SHRankQuoteRequest request;
	private boolean isRun;

	// 上证涨幅榜请求
	public CommandReqRankQuote(ReceiveBatchQuoteListener listener,
			Context context) {
		this.context = context;
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("downloaded_stock_shrank_quote_action");
		context.registerReceiver(receiver, filter);
		this.listener = listener;
		isCommandStart = false;
		lock = new byte[0];
		isRun = true;
		command = new Command();
	}

	public void stopCommand() {
		context.unregisterReceiver(receiver);
		synchronized (lock) {
			lock.notify();// 通知停止命令线程的等待
		}
		isRun = false;
	}

	// 设置请求参数
	public void setReqArg(int position, int size) {
		this.position = position;
		this.size = size;
	}

	public void startCommand(int position, int size) {
		this.position = position;
		this.size = size;
		// A Thread can be started only once, so later calls wake the waiting thread instead; the
		// new range is then requested at once rather than after the timeout.
		if (!isCommandStart) {
			command.start();
			isCommandStart = true;
		} else {
			synchronized (lock) {
				lock.notify();// 通知请求命令线程进行请求
			}
		}
	}

	// 请求线程
	private class Command extends Thread {
		@Override
		public void run() {
			while(isRun) {
				try {
					// position and size are read again on every pass, so changes made by setReqArg
					// or startCommand take effect on the next request.
					request = new SHRankQuoteRequest(size, position);
					EventBus.getDefault().post(request);
					synchronized (lock) {
						// With no notify, the next request goes out 6000 ms later.
						lock.wait(6000);// 6s请求一次
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including an interrupted wait, reports an error and the loop
					// carries on while isRun is true.
					listener.receiveBatchQuoteError();
				}
			} // end while
		}
	}

	// 接收返回数据的广播
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"downloaded_stock_shrank_quote_action")) {
				ArrayList<QuoteModel> quotes = (ArrayList<QuoteModel>) intent
						.getSerializableExtra("shrank_quote");
				listener.receiveBatchQuoteSuccess(quotes);
			}
		}
	}
}
