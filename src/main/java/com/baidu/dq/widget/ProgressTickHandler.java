/*
 * Advances the dialog's progress bar by one on each message and posts the next tick one second
 * later. It dismisses the dialog once the bar reaches its maximum, or when there is no bar.
 */
package com.baidu.dq.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度条更新
 */
class ProgressTickHandler extends Handler {
    final ProgressLoadingDialog dialog;

    ProgressTickHandler(ProgressLoadingDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (dialog.progressBar != null && dialog.progressBar.getProgress() < dialog.progressBar.getMax()) {
            dialog.progressBar.setProgress(1 + dialog.progressBar.getProgress());
            // Reposting only while the dialog shows stops the loop once it is hidden.
            if (dialog.isShowing())
                dialog.tickHandler.sendEmptyMessageDelayed(0, 1000L);
        } else {
            dialog.dismiss();
        }
    }
}
