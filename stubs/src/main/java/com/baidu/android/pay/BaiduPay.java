// Stand-in for the Baidu wallet SDK (billing: not rebuilt). init keeps its params and completes;
// doPay keeps what it was given and answers unpaid (2, cancelled) unless a test's own call to
// setAnswer sets another answer.
package com.baidu.android.pay;

import android.content.Context;

import java.util.Map;

public class BaiduPay {
    private static final BaiduPay INSTANCE = new BaiduPay();
    private static int answerCode = 2;
    private static String answerDesc = "未支付";

    private Map<?, ?> initParams;
    private String lastPayInfo;
    private Map<String, String> lastExtInfo;

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Map<?, ?> params, InitCallBack callback) {
        initParams = params;
        callback.onComplete(true);
    }

    public void doPay(Context context, String payInfo, PayCallBack callback, Map<String, String> extInfo) {
        lastPayInfo = payInfo;
        lastExtInfo = extInfo;
        callback.onPayResult(answerCode, answerDesc);
    }

    /** For tests only. */
    public static void setAnswer(int code, String desc) {
        answerCode = code;
        answerDesc = desc;
    }

    public Map<?, ?> getInitParams() {
        return initParams;
    }

    public String getLastPayInfo() {
        return lastPayInfo;
    }

    public Map<String, String> getLastExtInfo() {
        return lastExtInfo;
    }
}
