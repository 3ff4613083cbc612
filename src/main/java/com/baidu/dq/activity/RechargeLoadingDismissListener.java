/*
 * Sets the shared static OpenWeixinInterpreter.finish flag to true whenever the loading dialog is
 * dismissed, including through dismissProgressDialog when RechargeActivity stops.
 */
package com.baidu.dq.activity;

import android.content.DialogInterface;

import com.baidu.dq.util.interpreter.OpenWeixinInterpreter;

class RechargeLoadingDismissListener implements DialogInterface.OnDismissListener {

    final RechargeActivity activity;

    RechargeLoadingDismissListener(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 结束当前点击状态
        OpenWeixinInterpreter.finish = true;
    }
}
