/*
 * Receives the wallet payment outcome and passes it to the activity's callback. A success code
 * becomes onSuccess with a fixed success message, a cancel code fires no callback, and any other
 * code goes to onFailure with the code and message.
 */
package com.baidu.dq.activity;

import com.baidu.android.pay.PayCallBack;
import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.interpreter.BdWalletInterpreter;

class BdWalletPayCallback implements PayCallBack {

    final RechargeActivity activity;

    BdWalletPayCallback(RechargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPayResult(int result, String message) {

        if (result == RechargeResult.RESULT_CODE_BDWLTPAY_SUCCESS) {

            // 回调
            RechargeResult paymentResult = new RechargeResult();
            paymentResult.setResultMsg("充值成功");
            activity.callback.onSuccess(paymentResult);

        } else if (RechargeResult.RESULT_CODE_BDWLTPAY_CANCELED != result) {
            RechargeResult paymentResult = new RechargeResult();
            paymentResult.setResultCode(result);
            paymentResult.setResultMsg(message);
            activity.callback.onFailure(paymentResult);
        }

        // Set on every path, including cancel.
        BdWalletInterpreter.finished = true;
    }

    @Override
    public boolean isHideLoadingDialog() {
        return false;
    }
}
