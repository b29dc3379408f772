package com.stock.sdk.event;

/**
 * 行情数据事件: value is the parsed reply, dataType "quote", "kline" or "mline", symbol is
 * code+exchange.
 */
public class DataEvent {
	private Object value;
	private String dataType;
	private String symbol;

	public DataEvent(Object value, String dataType, String symbol) {
		this.value = value;
		this.dataType = dataType;
		this.symbol = symbol;
	}

	public Object getValue() {
		return value;
	}

	public String getDataType() {
		return dataType;
	}

	public String getSymbol() {
		return symbol;
	}
}
