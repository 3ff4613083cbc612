/*
 * Thin wrapper over android.util.Log: the methods without a tag log under DQCashier, and i and the
 * throwable-plus-message form pass the message through String.valueOf, so a null message prints as
 * null.
 */
package com.baidu.dq.util;

import android.util.Log;

/**
 * 日志工具
 */
public final class L {
    private static final String TAG = "DQCashier";

    private L() {}

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
