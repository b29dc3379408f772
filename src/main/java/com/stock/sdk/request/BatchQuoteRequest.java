/*
 * Serializes a string of codes into an 80-byte request frame. getBytes writes the value 1000 from
 * Tools.int2bytes into bytes 0..3 and type 8 into bytes 5..8. It then copies the encoded codesStr
 * into the rest of the frame, reordering part of it. The codes string is the only state; it is set
 * through the constructor or setter before getBytes is called.
 */
package com.stock.sdk.request;

import com.stock.sdk.util.Tools;

public class BatchQuoteRequest extends Request {

    private String codesStr;

    public BatchQuoteRequest() {
    }

    public BatchQuoteRequest(String codesStr) {
        this.codesStr = codesStr;
    }

    public String getCodesStr() {
        return codesStr;
    }

    public void setCodesStr(String codesStr) {
        this.codesStr = codesStr;
    }

    @Override
    public byte[] getBytes() {

        byte[] send = new byte[80];
        byte[] id = Tools.int2bytes(1000, 0);
        send[0] = id[0];
        send[1] = id[1];
        send[2] = id[2];
        send[3] = id[3];

        byte[] type = Tools.int2bytes(8, 0);
        send[5] = type[0];
        send[6] = type[1];
        send[7] = type[2];
        send[8] = type[3];
        // The encoded string is staged in a zeroed 80-byte buffer so the fixed index reads below
        // stay in range. An encoding longer than 80 bytes throws ArrayIndexOutOfBoundsException in
        // the copy loop, and a shorter one leaves the unused tail as zeros.
        byte[] bytes = Tools.string2bytes(this.codesStr);
        byte[] codes = new byte[80];
        for (int i = 0; i < bytes.length; i++) {
            codes[i] = bytes[i];
        }
        // Bytes 0..5 of the codes go straight to 10..15, while bytes 4 and 9 of the frame stay
        // zero.
        send[10] = codes[0];
        send[11] = codes[1];
        send[12] = codes[2];
        send[13] = codes[3];
        send[14] = codes[4];
        send[15] = codes[5];
        // Codes bytes 6..29 are sent as six groups of four, with each group reversed: codes[6..9]
        // = a,b,c,d land in send[16..19] as d,c,b,a.
        send[16] = codes[9];
        send[17] = codes[8];
        send[18] = codes[7];
        send[19] = codes[6];
        send[20] = codes[13];
        send[21] = codes[12];
        send[22] = codes[11];
        send[23] = codes[10];
        send[24] = codes[17];
        send[25] = codes[16];
        send[26] = codes[15];
        send[27] = codes[14];
        send[28] = codes[21];
        send[29] = codes[20];
        send[30] = codes[19];
        send[31] = codes[18];
        send[32] = codes[25];
        send[33] = codes[24];
        send[34] = codes[23];
        send[35] = codes[22];
        send[36] = codes[29];
        send[37] = codes[28];
        send[38] = codes[27];
        send[39] = codes[26];
        // Codes bytes 30..69 are copied in order to 40..79, so bytes 70..79 of the staged buffer
        // are never sent.
        send[40] = codes[30];
        send[41] = codes[31];
        send[42] = codes[32];
        send[43] = codes[33];
        send[44] = codes[34];
        send[45] = codes[35];
        send[46] = codes[36];
        send[47] = codes[37];
        send[48] = codes[38];
        send[49] = codes[39];
        send[50] = codes[40];
        send[51] = codes[41];
        send[52] = codes[42];
        send[53] = codes[43];
        send[54] = codes[44];
        send[55] = codes[45];
        send[56] = codes[46];
        send[57] = codes[47];
        send[58] = codes[48];
        send[59] = codes[49];
        send[60] = codes[50];
        send[61] = codes[51];
        send[62] = codes[52];
        send[63] = codes[53];
        send[64] = codes[54];
        send[65] = codes[55];
        send[66] = codes[56];
        send[67] = codes[57];
        send[68] = codes[58];
        send[69] = codes[59];
        send[70] = codes[60];
        send[71] = codes[61];
        send[72] = codes[62];
        send[73] = codes[63];
        send[74] = codes[64];
        send[75] = codes[65];
        send[76] = codes[66];
        send[77] = codes[67];
        send[78] = codes[68];
        send[79] = codes[69];
        return send;
    }

}
