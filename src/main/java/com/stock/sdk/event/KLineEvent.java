/*
 * Wraps a list of K-line records in one event object, holding the list by reference.
 */
package com.stock.sdk.event;

import com.stock.sdk.model.KLineModel;

import java.util.List;

/**
 * k线图的事件
 * 
 */
public class KLineEvent {
	private List<KLineModel> klineList;

	public KLineEvent(List<KLineModel> klineList) {
		this.klineList = klineList;
	}

	public List<KLineModel> getKlineList() {
		return klineList;
	}
}
