/*
 * Formats floats to two decimals and parses numbers leniently, giving 0 for null or unparseable
 * text.
 */
package com.zentavan.soft.stock.util;

import android.annotation.SuppressLint;

public class NumberUtil {
    @SuppressLint("DefaultLocale")
    public static String floatFromatStr(float val) {
        return String.format("%1.2f", val);
    }

    public static float parseFloat(String str) {
        float f = 0;
        try {
            f = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return f;
    }

    public static int parseInt(String str) {
        int i = 0;
        try {
            // Parsed as float and truncated toward zero, e.g. 12.9 gives 12.
            i = (int) Float.parseFloat(str);
        } catch (Exception e) {
        }
        return i;
    }
}
