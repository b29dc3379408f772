/*
 * Builds an 80-byte frame naming a file: the value 1000 in bytes 0..3, a marker of 3 in byte 4,
 * type 0x1000002 in bytes 5..8, and the encoded fileName from byte 40 onward.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

import java.io.Serializable;

public class BinaryRequest extends Request implements Serializable {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public BinaryRequest() {
    }

    public BinaryRequest(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public byte[] getBytes() {
        byte[] ret = new byte[80];
        byte[] idBytes = Tools.int2bytes(1000, 0);
        ret[0] = idBytes[0];
        ret[1] = idBytes[1];
        ret[2] = idBytes[2];
        ret[3] = idBytes[3];
        ret[4] = 3;
        byte[] typeBytes = Tools.int2bytes(0x1000002, 0);
        ret[5] = typeBytes[0];
        ret[6] = typeBytes[1];
        ret[7] = typeBytes[2];
        ret[8] = typeBytes[3];

        byte[] fileNameByte = Tools.string2bytes(fileName);

        // The name occupies bytes 40..79, so an encoding over 40 bytes throws
        // ArrayIndexOutOfBoundsException.
        int len = fileNameByte.length;
        for (int i = 0; i < len; i++) {
            ret[i + 40] = fileNameByte[i];
        }
        return ret;

    }
}
