/*
 * Event carrying one int index, set only by the constructor.
 */
package com.zentavan.soft.stock.event;

public class TradeEvent {

	private int index;
	
	public TradeEvent(int index){
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
	
	
}
