/*
 * Handles the exit dialog's negative button: it closes the dialog, keeps the payment page open and
 * records the cancel statistic.
 */
package com.baidu.dq.activity;

import android.content.DialogInterface;

class WapPayCancelListener implements DialogInterface.OnClickListener {

    final WapPayActivity activity;

    WapPayCancelListener(WapPayActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 点击取消关闭对话框
        dialog.dismiss();
        // 统计
        activity.trackAction("cancel");
    }
}
