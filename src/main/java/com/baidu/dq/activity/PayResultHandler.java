/*
 * Turns Alipay result messages into callbacks on the activity. A message whose what is 1001
 * carries a raw result string, which PayResultParser splits into a code and a message. onComplete
 * always runs first. A success code then gets onSuccess with a fixed message, cancel gets nothing
 * more, and any other code gets onFailure. Messages with other what values are ignored.
 */
package com.baidu.dq.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.PayResultParser;
import com.baidu.dq.util.interpreter.AlipayInterpreter;

class PayResultHandler extends Handler {

    final RechargeActivity activity;

    PayResultHandler(RechargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // The cast runs for every message, not only 1001, so msg.obj must hold a String or null.
        PayResultParser payResultParser = new PayResultParser((String) msg.obj);
        switch (msg.what) {
            case 1001: {

                RechargeResult paymentResult = new RechargeResult();
                paymentResult.setResultCode(payResultParser.getResultCode());
                paymentResult.setResultMsg(payResultParser.getResultMessage());

                activity.callback.onComplete();

                if (RechargeResult.RESULT_CODE_ALIPAY_RECHARGE_SUCCESS == paymentResult.getResultCode()) {

                    paymentResult.setResultMsg("充值成功");
                    activity.callback.onSuccess(paymentResult);

                } else if (RechargeResult.RESULT_CODE_ALIPAY_CANCELED != paymentResult.getResultCode()) {
                    activity.callback.onFailure(paymentResult);
                }

                // Set after every 1001 message, whatever the outcome.
                AlipayInterpreter.setFinished(true);
            }
            break;

            default:
                break;
        }
    }
}
