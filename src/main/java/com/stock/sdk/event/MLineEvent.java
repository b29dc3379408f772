/*
 * Wraps a MinRequest in an event object. Unlike KLineEvent, the request can be replaced through
 * its setter.
 */
package com.stock.sdk.event;

import com.stock.sdk.request.MinRequest;

/**
 * 分时线图的事件
 * 
 */
public class MLineEvent {

	private MinRequest minRequest;

	public MLineEvent(MinRequest minRequest) {
		this.minRequest=minRequest;
	}

	public MinRequest getMinRequest() {
		return minRequest;
	}

	public void setMinRequest(MinRequest minRequest) {
		this.minRequest = minRequest;
	}

	
}
