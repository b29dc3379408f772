/*
 * Polls real-time quotes for one stock on a background thread and forwards the matching quote
 * events to a ReceiveQuoteListener through EventBus. The thread posts a QuoteRequest, then waits
 * on lock for up to 6 seconds before repeating. startCommand with a new code, or stopCommand,
 * wakes it early. onEvent filters incoming DataEvents by symbol plus exchange and by the quote
 * data type.
 */
package com.zentavan.soft.stock.command;

import com.stock.sdk.event.DataEvent;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.request.QuoteRequest;
import com.zentavan.soft.stock.model.StockCodeModel;

import de.greenrobot.event.EventBus;

/**
 * 获取实时股票数据专用线程
 */
public class CommandReqQuote {

	private ReceiveQuoteListener listener;
	
	/**
	 * A Thread can be started only once, so later startCommand calls swap the code and wake the
	 * waiting thread instead.
	 */
	private boolean isCommandStart;
	
	/**
	 * A zero-length array used only as the monitor for wait and notify.
	 */
	private byte[] lock;
	
	private Command command;
	
	private boolean isRun;
	
	/**
	 * Read by the polling thread on each pass, so a new code takes effect on the next request.
	 */
	private StockCodeModel code;
	
	public CommandReqQuote(ReceiveQuoteListener listener) {
		EventBus.getDefault().register(this);
		this.listener = listener;
		isCommandStart = false;
		lock = new byte[0];
		isRun = true;
		command = new Command();
	}
	
	public void stopCommand() {
		EventBus.getDefault().unregister(this);
		synchronized (lock) {
			lock.notify();
		}
		isRun = false;
	}

	public void startCommand(StockCodeModel code) {
		this.code = code;
		if (!isCommandStart) {
			command.start();
			isCommandStart = true;
		} else {
			synchronized (lock) {
				lock.notify();
			}
		}
	}
	
	public void onEvent(DataEvent event) {
		// The symbol code and exchange are concatenated; for example, code 600585 with exchange 1
		// must match the event symbol 6005851.
		if ((code.getSymbolCode() + code.getExchange()).equals(event.getSymbol()) && event.getDataType().equals("quote")) {
			if (event.getValue() != null) {
				listener.updateQuote((QuoteModel)event.getValue());
			}
		}
	}
	
	
	/** 控制请求实时数据
	 */
	private class Command extends Thread {
		@Override
		public void run() {
			while (isRun) {
				try {
					// The exchange is narrowed to a byte for the request.
					QuoteRequest quoteRequest = new QuoteRequest(code.getSymbolCode(), (byte) code.getExchange());
					EventBus.getDefault().post(quoteRequest);
					synchronized (lock) {
						// Waits up to 6000 ms, so quotes are re-requested about every 6 seconds
						// unless a notify cuts the wait short.
						lock.wait(6000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
