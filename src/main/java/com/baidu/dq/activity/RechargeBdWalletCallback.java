/*
 * Maps the wallet SDK's PayCallBack result codes onto the recharge callback. Success reports a
 * fixed 充值成功 message, the cancel code reports nothing, and any other code reports a failure
 * carrying the code and the description. BaiduWalletInterpreter.enabled is always set back to true
 * afterwards, so the command can run again; both flags returned to the SDK are false.
 */
package com.baidu.dq.activity;

import com.baidu.android.pay.PayCallBack;
import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.interpreter.BaiduWalletInterpreter;

class RechargeBdWalletCallback implements PayCallBack {

    final RechargeActivity activity;

    RechargeBdWalletCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPreCashier() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHideLoadingDialog() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPayResult(int resultCode, String payDesc) {
        // 充值成功
        if (RechargeResult.RESULT_CODE_BDWLTPAY_SUCCESS == resultCode) {
            RechargeResult result = new RechargeResult();
            result.setResultMsg("充值成功");
            // The success result carries only the message; its result code keeps RechargeResult's
            // default.
            activity.callback.onSuccess(result);
        } else if (RechargeResult.RESULT_CODE_BDWLTPAY_CANCELED != resultCode) {
            // 充值结果异常, 回调充值结果
            RechargeResult result = new RechargeResult();
            result.setResultCode(resultCode);
            result.setResultMsg(payDesc);
            activity.callback.onFailure(result);
        }
        BaiduWalletInterpreter.enabled = true;
    }
}
