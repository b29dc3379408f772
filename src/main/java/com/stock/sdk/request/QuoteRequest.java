/*
 * Builds an 80-byte type-1 frame for one symbol and exchange. The class declares its own
 * symbolCode and exchange fields, and its overriding accessors and getBytes use those. Assigning
 * the public Request fields directly therefore has no effect on the frame.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

import java.io.Serializable;

public class QuoteRequest extends Request implements Serializable {

    private String symbolCode;
    private byte exchange;

    public QuoteRequest() {
    }

    @Override
    public String getSymbolCode() {
        return symbolCode;
    }

    @Override
    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }

    @Override
    public byte getExchange() {
        return exchange;
    }

    @Override
    public void setExchange(byte exchange) {
        this.exchange = exchange;
    }

    public QuoteRequest(String symbolCode, byte exchange) {
        this.symbolCode = symbolCode;
        this.exchange = exchange;
    }

    @Override
    public byte[] getBytes() {
        byte[] ret = new byte[80];
        byte[] idBytes = Tools.int2bytes(1000, 0);
        ret[0] = idBytes[0];
        ret[1] = idBytes[1];
        ret[2] = idBytes[2];
        ret[3] = idBytes[3];
        byte[] typeBytes = Tools.int2bytes(1, 0);
        ret[5] = typeBytes[0];
        ret[6] = typeBytes[1];
        ret[7] = typeBytes[2];
        ret[8] = typeBytes[3];

        // Bytes 9..14 take the first six encoded bytes of symbolCode, and a shorter encoding
        // throws ArrayIndexOutOfBoundsException.
        byte bytes[] = Tools.string2bytes(symbolCode);
        ret[9] = bytes[0];
        ret[10] = bytes[1];
        ret[11] = bytes[2];
        ret[12] = bytes[3];
        ret[13] = bytes[4];
        ret[14] = bytes[5];

        ret[15] = exchange;
        // The same four bytes made from the value 1 are reused for bytes 16..19 and 20..23, so
        // fields 5..8, 16..19 and 20..23 all hold identical data.
        ret[16] = typeBytes[0];
        ret[17] = typeBytes[1];
        ret[18] = typeBytes[2];
        ret[19] = typeBytes[3];

        ret[20] = typeBytes[0];
        ret[21] = typeBytes[1];
        ret[22] = typeBytes[2];
        ret[23] = typeBytes[3];

        return ret;
    }

}
