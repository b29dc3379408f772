/*
 * Builds an 80-byte type-104 frame that pages through a list by position and size. It sends no
 * symbol and ignores the inherited exchange, so bytes 9..14 stay zero and byte 15 is fixed at
 * 0x01. Two constant four-byte fields follow the paging values.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

import java.io.Serializable;

public class SHRankQuoteRequest extends Request implements Serializable {


    private int position;
    private int size;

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

    public SHRankQuoteRequest() {
    }

    /**
     * The constructor takes size first, then position, while the frame writes position before
     * size.
     */
    public SHRankQuoteRequest(int size, int position) {
        this.position = position;
        this.size = size;
    }

    @Override
    public byte[] getBytes() {
        byte[] sendData = new byte[80];
        byte[] idBytes = Tools.int2bytes(1000, 0);
        byte[] typeBytes = Tools.int2bytes(104, 0);

        sendData[0] = idBytes[0];
        sendData[1] = idBytes[1];
        sendData[2] = idBytes[2];
        sendData[3] = idBytes[3];
        sendData[5] = typeBytes[0];
        sendData[6] = typeBytes[1];
        sendData[7] = typeBytes[2];
        sendData[8] = typeBytes[3];
        sendData[15] = 0x01;

        // Position fills 16..19 and size fills 20..23; for example, position 20 and size 10
        // produce int2bytes(20, 0) followed by int2bytes(10, 0).
        byte[] positionBytes = Tools.int2bytes(position, 0);
        sendData[16] = positionBytes[0];
        sendData[17] = positionBytes[1];
        sendData[18] = positionBytes[2];
        sendData[19] = positionBytes[3];

        byte[] sizeBytes = Tools.int2bytes(size, 0);
        sendData[20] = sizeBytes[0];
        sendData[21] = sizeBytes[1];
        sendData[22] = sizeBytes[2];
        sendData[23] = sizeBytes[3];

        // The constant 0x0e goes to 24..27 and 1 goes to 28..31, leaving bytes 32..79 zero.
        byte[] field1Bytes = Tools.int2bytes(0x0e, 0);
        sendData[24] = field1Bytes[0];
        sendData[25] = field1Bytes[1];
        sendData[26] = field1Bytes[2];
        sendData[27] = field1Bytes[3];


        byte[] field2Bytes = Tools.int2bytes(1, 0);
        sendData[28] = field2Bytes[0];
        sendData[29] = field2Bytes[1];
        sendData[30] = field2Bytes[2];
        sendData[31] = field2Bytes[3];

        return sendData;
    }
}
