// Stand-in for the host app's statistics: a pay log line goes to the Android log, tag TiebaStatic.
package com.baidu.tbadk.core.util;

import android.util.Log;

public final class TiebaStatic {
    private TiebaStatic() {}

    public static void payLog(String errorMsg, int errorCode, String action, String extra) {
        Log.i("TiebaStatic", action + " " + errorCode + " " + errorMsg + " " + extra);
    }
}
