/*
 * Posts one statistics record to the pay server's log endpoint. The caller's map is copied,
 * productNo is added to the copy, and the request goes out through one static AsyncHttpClient
 * shared by all calls, with a plain HttpResponseHandler.
 */
package com.baidu.dq.util;

import android.content.Context;

import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.cloudsdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台统计发送
 */
public final class CashierStatsSender {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    private CashierStatsSender() {}

    public static void sendStats(Context context, String productNo, Map<String, String> stats) {
        // Copying leaves the caller's map unchanged; a productNo key already in stats is replaced
        // in the copy.
        Map<String, String> params = new HashMap<String, String>(stats);
        params.put("productNo", productNo);
        httpClient.post(context, DQUtils.getPayServer() + "/mobile_pay_v2.xhtml?c=log", new RequestParams(params),
                new HttpResponseHandler());
    }
}
