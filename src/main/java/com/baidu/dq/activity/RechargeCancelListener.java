/*
 * Treats the web view's close action as a user cancel. It reports a failure with the message 取消充值
 * and code 2, matching the back-key path in RechargeActivity, and then finishes the activity.
 */
package com.baidu.dq.activity;

import com.baidu.dq.DQWebView;
import com.baidu.dq.result.RechargeResult;

class RechargeCancelListener implements DQWebView.OnCloseListener {

    final RechargeActivity activity;

    RechargeCancelListener(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClose() {
        RechargeResult result = new RechargeResult();
        result.setResultMsg("取消充值");
        result.setResultCode(2);
        activity.callback.onFailure(result);
        activity.finish();
    }
}
