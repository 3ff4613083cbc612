/*
 * Handles a tap on the confirm button of the balance dialog: submits the payment with the
 * arguments captured when the dialog was shown.
 */
package com.baidu.dq;

import android.app.Activity;
import android.view.View;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;

class ConfirmClickListener implements View.OnClickListener {
    final PaymentFlow flow;
    final Activity activity;
    final DQConfiguration configuration;
    final PaymentInfo info;
    final DQCallback callback;

    ConfirmClickListener(PaymentFlow flow, Activity activity, DQConfiguration configuration, PaymentInfo info,
            DQCallback callback) {
        this.flow = flow;
        this.activity = activity;
        this.configuration = configuration;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The pay request is posted first; dismissDialog then closes the dialog and clears the
        // flow's reference to it.
        flow.submitPayment(activity, configuration, info, callback);
        flow.dismissDialog();
    }
}
