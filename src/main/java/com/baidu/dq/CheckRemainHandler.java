/*
 * Receives the reply to the balance check that startPayment posts and picks the next step. A body
 * that parses to -1 stops the flow with onError. Any other number goes to handleRemainResult,
 * which compares it with the amount. A non-numeric body, any other throwable or a failed request
 * falls back to submitPayment, so only -1 blocks the payment.
 */
package com.baidu.dq;

import android.app.Activity;

import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;
import com.baidu.dq.result.PaymentResult;

class CheckRemainHandler extends HttpResponseHandler {

    final PaymentFlow flow;
    final DQCallback callback;

    final Activity activity;
    final DQConfiguration configuration;
    final PaymentInfo info;

    CheckRemainHandler(PaymentFlow flow, DQCallback callback, Activity activity, DQConfiguration configuration,
            PaymentInfo info) {
        this.flow = flow;
        this.callback = callback;
        this.activity = activity;
        this.configuration = configuration;
        this.info = info;
    }

    @Override
    protected void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        try {
            // 判断登录状态，若登录态异常 ，阻止支付流程
            double status = Double.parseDouble(content);
            // Example: a body of "-1" or "-1.0" both parse to -1 and end here, and onComplete is
            // not called on this path.
            if (status == -1) {
                PaymentResult result = new PaymentResult();
                result.setResultMsg("登录状态异常");
                callback.onError(result);
            } else {
                flow.handleRemainResult(activity, configuration, info, callback, content);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.flow.submitPayment(activity, configuration, info, callback);
        } catch (Throwable t) {
            this.flow.submitPayment(activity, configuration, info, callback);
        }
    }

    @Override
    protected void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        this.flow.submitPayment(activity, configuration, info, callback);
    }

}
