// Stand-in for the host app's log switch: debug mode follows the system property bdlog.debug.
package com.baidu.adp.lib.util;

public final class BdLog {
    private BdLog() {}

    public static boolean isDebugMode() {
        return Boolean.getBoolean("bdlog.debug");
    }
}
