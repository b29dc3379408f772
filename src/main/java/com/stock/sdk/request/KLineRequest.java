/*
 * Builds an 80-byte frame asking for num records of a symbol and exchange at a given period. The
 * period chooses both the type value and whether a period field is written. Fields set through the
 * constructor or setters are read only when getBytes runs.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

import java.io.Serializable;

public class KLineRequest extends Request implements Serializable {

    private int period;
    private int num;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public KLineRequest() {
    }

    /**
     * Arguments come as num then period, the reverse of the field declaration order.
     */
    public KLineRequest(String symbolCode, byte exchange, int num, int period) {
        this.symbolCode = symbolCode;
        this.exchange = exchange;
        this.period = period;
        this.num = num;
    }

    @Override
    public byte[] getBytes() {
        byte[] sendData = new byte[80];
        byte[] idBytes = Tools.int2bytes(1000, 0);

        byte[] typeBytes = Tools.int2bytes(264, 0);
        // Period 240 keeps type 264 and any other period switches to 259; for example, period 60
        // gives type 259.
        if (this.period != 240) {
            typeBytes = Tools.int2bytes(259, 0);
        }
        byte[] numBytes = Tools.int2bytes(num, 0);

        sendData[0] = idBytes[0];
        sendData[1] = idBytes[1];
        sendData[2] = idBytes[2];
        sendData[3] = idBytes[3];
        sendData[5] = typeBytes[0];
        sendData[6] = typeBytes[1];
        sendData[7] = typeBytes[2];
        sendData[8] = typeBytes[3];

        // Only the first six encoded bytes of symbolCode are sent, at 9..14, and an encoding
        // shorter than six bytes throws ArrayIndexOutOfBoundsException.
        byte[] bytes = Tools.string2bytes(this.symbolCode);
        sendData[9] = bytes[0];
        sendData[10] = bytes[1];
        sendData[11] = bytes[2];
        sendData[12] = bytes[3];
        sendData[13] = bytes[4];
        sendData[14] = bytes[5];
        sendData[15] = exchange;

        // With period 240, bytes 16..19 stay zero; otherwise they carry the period.
        if (this.period != 240) {
            byte[] periodBytes = Tools.int2bytes(period, 0);
            sendData[16] = periodBytes[0];
            sendData[17] = periodBytes[1];
            sendData[18] = periodBytes[2];
            sendData[19] = periodBytes[3];
        }
        sendData[20] = numBytes[0];
        sendData[21] = numBytes[1];
        sendData[22] = numBytes[2];
        sendData[23] = numBytes[3];
        return sendData;
    }
}
