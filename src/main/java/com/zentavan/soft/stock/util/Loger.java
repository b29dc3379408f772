/*
 * Wraps android.util.Log so nothing is written unless the constant DEBUG is true; the
 * single-argument logv falls back to the fixed tag in TAG.
 */
package com.zentavan.soft.stock.util;

import android.util.Log;

public class Loger {
    /**
     * A compile-time constant, so with false javac drops every guarded call.
     */
    public static final boolean DEBUG = true;
    private static final String TAG = "YGH";

    public static void logv(String tag, String info) {
        if(DEBUG) {
            Log.v(tag, info);
        }
    }

    public static void logv(String tag, Object info) {
        if(DEBUG) {
            // toString runs inside the guard, so a null info throws only while DEBUG is on.
            Log.v(tag, info.toString());
        }
    }

    public static void logv(String info) {
        if(DEBUG) {
            Log.v(TAG, info);
        }
    }

    public static void logv(String tag, String info, Throwable throwable) {
        if(DEBUG) {
            Log.v(tag, info, throwable);
        }
    }

    public static void logi(String tag, String info) {
        if(DEBUG) {
            Log.i(tag, info);
        }
    }

    public static void logi(String tag, String info, Throwable throwable) {
        if(DEBUG) {
            Log.i(tag, info, throwable);
        }
    }

    public static void loge(String tag, String info) {
        if(DEBUG) {
            Log.e(tag, info);
        }
    }

    public static void loge(String tag, String info, Throwable throwable) {
        if(DEBUG) {
            Log.e(tag, info, throwable);
        }
    }
}
