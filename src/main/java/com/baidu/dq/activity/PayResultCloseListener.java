/*
 * Closes the result screen when the web view's close action fires: it finishes the activity first
 * and then reports the result through notifyResult.
 */
package com.baidu.dq.activity;

import com.baidu.dq.DQWebView;

class PayResultCloseListener implements DQWebView.OnCloseListener {

    final PayResultActivity activity;

    PayResultCloseListener(PayResultActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClose() {
        activity.finish();
        activity.notifyResult();
    }
}
