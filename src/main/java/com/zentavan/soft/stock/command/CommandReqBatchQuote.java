/*
 * Keeps requesting batch quotes for a changing set of stocks until stopped. A worker thread builds
 * the prefixed code string and posts a BatchQuoteRequest on the default EventBus. It then waits on
 * lock for up to 6 seconds before repeating. The quotes come back separately, as a broadcast with
 * action downloaded_stock_batch_quote_action, which Receiver passes to the listener. startCommand
 * and stopCommand notify lock to cut the wait short.
 */
package com.zentavan.soft.stock.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.request.BatchQuoteRequest;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.util.Loger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommandReqBatchQuote {
	private Context context;
	private ReceiveBatchQuoteListener listener;
	private boolean isCommandStart;
	private boolean codesIsStr;
	private List<MyStockCodeModel> codes;
	private String codesStr;
	private Command command;
	private boolean isRun;
	private Receiver receiver;
	/**
	 * A zero-length array, used only as the monitor for wait and notify.
	 */
	private byte[] lock;
	private BatchQuoteRequest request;
	
	private class Command extends Thread {
		@Override
		public void run() {
			while(isRun){
				StringBuffer codeStr;
				if (!codesIsStr) {
					codeStr = new StringBuffer();
					// The mapping matches CommandOnceReqBatchQuote: exchange 1 gives H (with
					// 1A0001 sent as H000001) and all others give Z, as in "H600000Z000002".
					for (int i = 0; i < codes.size(); i++) {
						MyStockCodeModel code = codes.get(i);
						if (code.getExchange() == 1) {// 上证指数id为1
							if (code.getSymbolCode().equalsIgnoreCase("1A0001")) {
								codeStr.append("H" + "000001");
							} else {
								codeStr.append("H" + code.getSymbolCode());
							}
						} else {// 深圳
							codeStr.append("Z" + code.getSymbolCode());
						}
					}
				} else {
					codeStr = new StringBuffer(codesStr);
				}
				try {
					request=new BatchQuoteRequest(codeStr.toString());
					if(codeStr.toString().contains("IDX")){
						EventBus.getDefault().post(request);
					}else{
						EventBus.getDefault().post(request);
					}
					synchronized(lock){
						// The thread does not wait for the reply. A notify from startCommand ends
						// this wait early, so a new code list is requested at once.
						lock.wait(6000);
					}
				} catch (Exception e) {
					// An exception reports receiveBatchQuoteError, and the loop retries at once
					// without waiting.
					e.printStackTrace();
					listener.receiveBatchQuoteError();
				}
			}
		}
	}

	public CommandReqBatchQuote(ReceiveBatchQuoteListener listener,Context context) {
		this.context=context;
		receiver=new Receiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("downloaded_stock_batch_quote_action");
		// The receiver is registered here, so each instance needs a matching stopCommand to
		// unregister it.
		context.registerReceiver(receiver, filter);
		this.listener=listener;
		isCommandStart=false;
		codesIsStr=false;
		lock=new byte[0];
		isRun=true;
		command=new Command();
	}
	public void stopCommand(){
		synchronized(lock){
			lock.notify();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so stopCommand can run only once. Afterwards isCommandStart stays true and
		// startCommand only notifies, so the instance cannot be restarted.
		context.unregisterReceiver(receiver);
		isRun=false;
	}
	
	
	public void setCodes(List<MyStockCodeModel> codes){
		// There is no notify here, so the new codes are used only once the current wait ends.
		this.codes=codes;
		codesIsStr=false;
	}
	
	public void startCommand(List<MyStockCodeModel> codes){
		this.codes=codes;
		codesIsStr=false;
		try{
			if(!isCommandStart){
				command.start();
				isCommandStart=true;
			}else{
				synchronized (lock) {
					lock.notify();
				}
			}
		}catch(Exception e){
			isCommandStart=false;
			Loger.logv("线程已启动");
		}
	}
	public void startCommand(String codes){
		this.codesStr=codes;
		codesIsStr=true;
		if(!isCommandStart){
			command.start();
			isCommandStart=true;
		}else{
			synchronized(lock){
				lock.notify();
			}
		}
	}
	private class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("downloaded_stock_batch_quote_action")){
				ArrayList<QuoteModel> quotes =(ArrayList<QuoteModel>) intent.getSerializableExtra("batch_quote");
				listener.receiveBatchQuoteSuccess(quotes);
			}
		}
	}
}
