/*
 * Dialog whose layout, message text and progress bar are found by resource name at run time. Each
 * time it is shown, onStart sets the bar back to zero and schedules the first tick one second
 * later on a ProgressTickHandler bound to the main looper. BridgeTest expects the progress to read
 * 3 after three seconds and the dialog to close after the bar's maximum plus one second.
 */
package com.baidu.dq.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.enumeration.ResourceType;

/**
 * 带进度条的加载框, 每次显示从零开始, 每秒前进一格, 满格时关闭
 */
public class ProgressLoadingDialog extends Dialog {
    public static final String LAYOUT_RES_NAME = "dq_progress_loading_dialog";
    public static final String MESSAGE_RES_NAME = "dq_dialog_message";
    public static final String PROGRESS_RES_NAME = "dq_dialog_progress";

    ProgressBar progressBar;
    ProgressTickHandler tickHandler;
    private TextView messageText;

    public ProgressLoadingDialog(Context context, int theme) {
        super(context, theme);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        setContentView(DQUtils.getResourceId(context, ResourceType.LAYOUT, LAYOUT_RES_NAME));
        messageText = (TextView) findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, MESSAGE_RES_NAME));
        progressBar = (ProgressBar) findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, PROGRESS_RES_NAME));
        tickHandler = new ProgressTickHandler(this, Looper.getMainLooper());
    }

    public void setMsgText(String text) {
        messageText.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressBar.setProgress(0);
        // Clearing any pending tick first keeps one tick chain per showing; reopening within a
        // second would otherwise start a second chain running alongside the first.
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessageDelayed(0, 1000L);
    }
}
