/*
 * Finishes the recharge activity when the DQWebView reports closing, and sets no result code here.
 */
package com.baidu.dq.activity;

import com.baidu.dq.DQWebView;

class RechargeCloseListener implements DQWebView.OnCloseListener {

    final RechargeActivity activity;

    RechargeCloseListener(RechargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClose() {

        activity.finish();
    }
}
