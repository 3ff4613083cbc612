/*
 * Modal waiting dialog that shows a single message line. The constructor inflates the layout and
 * finds the message view by name through DQUtils.getResourceId. setMsgText can then change that
 * text at any time after construction.
 */
package com.baidu.dq.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.enumeration.ResourceType;

/**
 * 加载等待框
 */
public class DQLoadingDialog extends Dialog {
    public static final String LOADING_DIALOG_LAYOUT_RES_NAME = "dq_loading_dialog";
    public static final String LOADING_DIALOG_MESSAGE_RES_NAME = "dq_dialog_message";
    public static final String LOADING_DIALOG_DEFAULT_STYLE     = "DQLoadingDialog";
    public static final String LOADING_DIALOG_STYLE_RES_NAME  = "DQLoadingDialog";

    private TextView messageText;

    /**
     * 初始化DQLoadingDialog
     * @param context
     * @param theme 风格
     */
    public DQLoadingDialog(Context context, int theme) {
        super(context, theme);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(DQUtils.getResourceId(context, ResourceType.LAYOUT, LOADING_DIALOG_LAYOUT_RES_NAME));
        messageText=(TextView)findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, LOADING_DIALOG_MESSAGE_RES_NAME));
    }

    /**
     * 设置提示文案
     * @param text
     */
    public void setMsgText(String text){
        messageText.setText(text);
    }
}
