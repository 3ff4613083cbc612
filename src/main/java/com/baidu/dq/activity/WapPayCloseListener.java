/*
 * Finishes the payment page when the web view's close action fires, without setting a result, so
 * RechargeActivity receives RESULT_CANCELED.
 */
package com.baidu.dq.activity;

import com.baidu.dq.DQWebView;

class WapPayCloseListener implements DQWebView.OnCloseListener {

    final WapPayActivity activity;

    WapPayCloseListener(WapPayActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClose() {
        activity.finish();
    }
}
