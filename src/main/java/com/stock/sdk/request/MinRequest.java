/*
 * Builds an 80-byte frame for a symbol and exchange. It uses type 0x1006, a flag of 1 in byte 4,
 * the value 1 in bytes 16..19 and a fixed count of 100 in bytes 20..23. No count or other option
 * is taken from the caller.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

import java.io.Serializable;

public class MinRequest extends Request implements Serializable {

    public MinRequest() {
    }

    public MinRequest(String symbolCode, byte exchange) {
        this.symbolCode = symbolCode;
        this.exchange = exchange;
    }

    @Override
    public byte[] getBytes() {
        byte[] sendData = new byte[80];
        byte[] idBytes = Tools.int2bytes(1000, 0);
        byte[] typeBytes = Tools.int2bytes(0x1006, 0);

        byte[] numBytes = Tools.int2bytes(100, 0);

        sendData[0] = idBytes[0];
        sendData[1] = idBytes[1];
        sendData[2] = idBytes[2];
        sendData[3] = idBytes[3];
        sendData[5] = typeBytes[0];
        sendData[6] = typeBytes[1];
        sendData[7] = typeBytes[2];
        sendData[8] = typeBytes[3];

        // Bytes 9..14 hold the first six encoded bytes of symbolCode, which must encode to at
        // least six bytes.
        byte[] bytes = Tools.string2bytes(symbolCode);
        sendData[9] = bytes[0];
        sendData[10] = bytes[1];
        sendData[11] = bytes[2];
        sendData[12] = bytes[3];
        sendData[13] = bytes[4];
        sendData[14] = bytes[5];

        sendData[15] = exchange;
        // Byte 4 is written after the symbol, but no other step touches slot 4, so the order does
        // not matter.
        sendData[4] = 0x01;

        byte[] byte1 = Tools.int2bytes(1, 0);
        sendData[16] = byte1[0];
        sendData[17] = byte1[1];
        sendData[18] = byte1[2];
        sendData[19] = byte1[3];

        sendData[20] = numBytes[0];
        sendData[21] = numBytes[1];
        sendData[22] = numBytes[2];
        sendData[23] = numBytes[3];
        return sendData;

    }
}
