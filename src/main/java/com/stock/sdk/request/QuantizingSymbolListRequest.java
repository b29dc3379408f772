/*
 * Builds an 80-byte type-1 frame for a symbol with a date, a size and a position, each written as
 * a four-byte field by Tools.int2bytes. The inherited exchange is not read, because byte 15 is
 * always 0xFB. Values set via the constructor or setters are read only when getBytes runs.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

import java.io.Serializable;

public class QuantizingSymbolListRequest extends Request implements Serializable {

    private int size;
    private int position;
    private int date;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public QuantizingSymbolListRequest() {
    }

    /**
     * Parameters come as size, position, date, symbolCode, while the frame lays the numbers out as
     * date, size, position.
     */
    public QuantizingSymbolListRequest(int size, int position, int date, String symbolCode) {
        this.size = size;
        this.position = position;
        this.date = date;
        this.symbolCode = symbolCode;
    }

    @Override
    public byte[] getBytes() {
        byte[] sendData = new byte[80];
        byte[] idBytes = Tools.int2bytes(1000, 0);
        byte[] typeBytes = Tools.int2bytes(1, 0);

        sendData[0] = idBytes[0];
        sendData[1] = idBytes[1];
        sendData[2] = idBytes[2];
        sendData[3] = idBytes[3];
        sendData[5] = typeBytes[0];
        sendData[6] = typeBytes[1];
        sendData[7] = typeBytes[2];
        sendData[8] = typeBytes[3];

        // The first six encoded bytes of symbolCode go to 9..14, and an encoding with fewer than
        // six throws ArrayIndexOutOfBoundsException.
        byte[] bytes = Tools.string2bytes(symbolCode);
        sendData[9] = bytes[0];
        sendData[10] = bytes[1];
        sendData[11] = bytes[2];
        sendData[12] = bytes[3];
        sendData[13] = bytes[4];
        sendData[14] = bytes[5];
        sendData[15] = (byte) 0xFB;
        // The layout is date at 16..19, size at 20..23 and position at 24..27, with bytes 28..79
        // left zero.
        byte[] dateByte = Tools.int2bytes(date, 0);
        sendData[16] = dateByte[0];
        sendData[17] = dateByte[1];
        sendData[18] = dateByte[2];
        sendData[19] = dateByte[3];
        byte[] sizeByte = Tools.int2bytes(size, 0);
        sendData[20] = sizeByte[0];
        sendData[21] = sizeByte[1];
        sendData[22] = sizeByte[2];
        sendData[23] = sizeByte[3];
        byte[] positionByte = Tools.int2bytes(position, 0);
        sendData[24] = positionByte[0];
        sendData[25] = positionByte[1];
        sendData[26] = positionByte[2];
        sendData[27] = positionByte[3];
        return sendData;
    }

}
