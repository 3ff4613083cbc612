/*
 * Receives the HTTP reply to the pay request and passes its body, with the captured activity,
 * configuration, info and callback, to PaymentFlow.handleResponse. Success and failure take the
 * same route. On failure, handleResponse reports -9999 if the body is empty; otherwise it parses
 * the body exactly as it would a success.
 */
package com.baidu.dq;

import android.app.Activity;

import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;

class PayResponseHandler extends HttpResponseHandler {
    final PaymentFlow flow;
    final Activity activity;
    final DQConfiguration configuration;
    final PaymentInfo info;
    final DQCallback callback;

    PayResponseHandler(PaymentFlow flow, Activity activity, DQConfiguration configuration, PaymentInfo info,
            DQCallback callback) {
        this.flow = flow;
        this.activity = activity;
        this.configuration = configuration;
        this.info = info;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        flow.handleResponse(activity, configuration, info, content, callback);
    }

    @Override
    protected void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        flow.handleResponse(activity, configuration, info, content, callback);
    }
}
