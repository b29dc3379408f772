/*
 * Shared base with public symbolCode and exchange fields that subclasses assign directly, plus an
 * abstract getBytes that each subclass implements to return its request frame.
 */
package com.stock.sdk.request;

import java.io.Serializable;

public abstract class Request implements Serializable {

    public String symbolCode;
    public byte exchange;

    public String getSymbolCode() {
        return symbolCode;
    }

    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }

    public byte getExchange() {
        return exchange;
    }

    public void setExchange(byte exchange) {
        this.exchange = exchange;
    }

    public abstract byte[] getBytes();

}
