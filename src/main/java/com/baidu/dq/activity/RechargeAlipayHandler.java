/*
 * Receives messages from AliPayInterpreter on this handler's thread and turns them into calls on
 * the activity's recharge callback. msg.obj is parsed as a PayResult string for every message,
 * before the message type is checked. Both handled message types set AliPayInterpreter back to
 * enabled, so another request can start.
 */
package com.baidu.dq.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.PayResult;
import com.baidu.dq.util.interpreter.AliPayInterpreter;

class RechargeAlipayHandler extends Handler {

    final RechargeActivity activity;

    RechargeAlipayHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message msg) {
        // web的消息回调处理
        PayResult result = new PayResult((String) msg.obj);
        switch (msg.what) {
            // 支付宝回调
            case AliPayInterpreter.MSG_PAY_RESULT:
                RechargeResult callbackResult = new RechargeResult();
                // The status parsed from PayResult becomes the result code that the checks below
                // compare.
                callbackResult.setResultCode(result.getResultStatus());
                callbackResult.setResultMsg(result.getMemo());
                // onComplete is called for every pay result, before success or failure is decided.
                activity.callback.onComplete();
                // 充值成功
                if (RechargeResult.RESULT_CODE_ALIPAY_RECHARGE_SUCCESS == callbackResult.getResultCode()) {
                    activity.preference.setPayStatus("1");
                    callbackResult.setResultMsg("充值成功");
                    activity.callback.onSuccess(callbackResult);
                    // 支付失败
                } else if (RechargeResult.RESULT_CODE_ALIPAY_CANCELED != callbackResult.getResultCode()) {
                    activity.callback.onFailure(callbackResult);
                }
                AliPayInterpreter.setEnabled(true);
                break;
            // 异常回调
            case AliPayInterpreter.MSG_PAY_SECOND:
                RechargeResult exceptionResult = new RechargeResult();
                exceptionResult.setResultCode(result.getResultStatus());
                exceptionResult.setResultMsg(result.getMemo());
                Toast.makeText(activity, "开启支付异常，请重试", Toast.LENGTH_SHORT).show();
                // finish is requested before onFailure runs; RechargeCallback.onFailure then shows
                // the memo and calls finish again.
                activity.finish();
                activity.callback.onFailure(exceptionResult);
                AliPayInterpreter.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
