/*
 * Parses the raw result text into resultStatus and memo once, at construction, by finding key={
 * and the next }; after it.
 */
package com.baidu.dq.util;

import android.text.TextUtils;

/**
 * 支付宝返回结果, 形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(String raw) {
        resultStatus = valueOf(raw, "resultStatus");
        memo = valueOf(raw, "memo");
    }

    private static String valueOf(String raw, String key) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        String start = key + "={";
        int begin = raw.indexOf(start);
        if (begin < 0) {
            return "";
        }
        begin += start.length();
        // A value ends at the next }; or, for the last field, at the final brace; for example,
        // memo={ok};result={} yields ok, and a bare memo={} yields an empty string.
        int end = raw.indexOf("};", begin);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < begin ? "" : raw.substring(begin, end);
    }

    /**
     * @return 结果码, 无法解析时为 -9999
     */
    public int getResultStatus() {
        try {
            // A blank or missing status makes parseInt fail, which gives -9999.
            return Integer.parseInt(resultStatus.trim());
        } catch (NumberFormatException e) {
            return -9999;
        }
    }

    public String getMemo() {
        return memo;
    }
}
