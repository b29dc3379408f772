/*
 * Runs as an Android service that owns one MSocket connection and feeds it requests posted on the
 * default EventBus. onCreate registers with the bus and then connects to the host named by the
 * stock.host system property, or to a built-in default when that property is unset. EventBus picks
 * each onEvent method by its parameter type, and each one queues its request on the socket.
 * onDestroy closes the connection before unregistering, and onBind returns null, so the service
 * can be started but not bound.
 */
package com.stock.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.stock.sdk.event.EmptyEvent;
import com.stock.sdk.request.BatchQuoteRequest;
import com.stock.sdk.request.BinaryRequest;
import com.stock.sdk.request.KLineRequest;
import com.stock.sdk.request.MSocket;
import com.stock.sdk.request.MinRequest;
import com.stock.sdk.request.QuantizingSymbolListRequest;
import com.stock.sdk.request.QuoteRequest;
import com.stock.sdk.request.SHRankQuoteRequest;

import de.greenrobot.event.EventBus;

public class StockService extends Service {
	private MSocket mSocket;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		EventBus.getDefault().register(this);
		mSocket = new MSocket(this);
		mSocket.connect(System.getProperty("stock.host", "203.0.113.10"));
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mSocket != null) {
			mSocket.closeConnect();
		}
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The null check covers events delivered after register but before mSocket is assigned,
	 * because registration happens first in onCreate.
	 */
	public void onEvent(QuoteRequest request) {
		if(mSocket != null) {
			mSocket.addRequest(request);
		}
	}
	
	public void onEvent(KLineRequest request) {
		if(mSocket != null) {
			mSocket.addRequest(request);
		}
	}
	public void onEvent(MinRequest request) {
		if(mSocket != null) {
			mSocket.addRequest(request);
		}
	}
	public void onEvent(BatchQuoteRequest request) {
		if(mSocket != null) {
			mSocket.addRequest(request);
		}
	}
	
	public void onEvent(BinaryRequest request) {
		if(mSocket != null) {
			// Pending requests are discarded before this one is queued, so it waits behind no
			// earlier work; SHRankQuoteRequest below does the same.
			mSocket.emptyQueue();
			mSocket.addRequest(request);
		}
	}
	
	public void onEvent(SHRankQuoteRequest request) {
		if(mSocket != null) {
			mSocket.emptyQueue();
			mSocket.addRequest(request);
		}
	}
	
	public void onEvent(QuantizingSymbolListRequest request) {
		if(mSocket != null) {
			mSocket.addRequest(request);
		}
	}
	
	public void onEvent(EmptyEvent event) {
		if(mSocket != null) {
			mSocket.emptyQueue();
		}
	}
}
