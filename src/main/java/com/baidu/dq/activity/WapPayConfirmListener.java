/*
 * Handles the exit dialog's positive button. It allows WapPayActivity to be opened again and
 * returns RESULT_CANCELED, which makes RechargeActivity finish itself. The ok statistic is
 * recorded after finish is requested.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.content.DialogInterface;

class WapPayConfirmListener implements DialogInterface.OnClickListener {

    final WapPayActivity activity;

    WapPayConfirmListener(WapPayActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 点击确定退出当前页面
        WapPayActivity.setCanOpen(true);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        // 统计
        activity.trackAction("ok");
    }
}
