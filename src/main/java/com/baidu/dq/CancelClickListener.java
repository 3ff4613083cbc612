/*
 * Handles a tap on a dialog's cancel button by closing the flow's dialog, then reporting a
 * PaymentResult with the cancel code to the callback's onFailure.
 */
package com.baidu.dq;

import android.view.View;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.result.PaymentResult;

class CancelClickListener implements View.OnClickListener {
    final PaymentFlow flow;
    final DQCallback callback;

    CancelClickListener(PaymentFlow flow, DQCallback callback) {
        this.flow = flow;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        flow.dismissDialog();
        PaymentResult result = new PaymentResult();
        result.setResultCode(PaymentResult.RESULT_CODE_CANCEL);
        result.setResultMsg("取消");
        callback.onFailure(result);
    }
}
