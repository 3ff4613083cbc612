/*
 * Charge confirmation dialog that shows an item name, a price in red and a balance, with OK and
 * cancel buttons. The constructor inflates the layout and finds each view by passing the name
 * constants to DQUtils.getResourceId, so the layout must hold all five ids or the later setters
 * fail on a null view. Callers then fill in the texts and set the listeners. cancel() reuses the
 * cancel listener, so the back key and the cancel button run the same callback.
 */
package com.baidu.dq.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.enumeration.ResourceType;

/**
 * 计费框
 */
public class ChargeDialog extends Dialog {
    public static final String LAYOUT_RES_NAME = "layout_charge_dialog";
    public static final String NAME_VALUE_RES_NAME = "name_value";
    public static final String PRICE_VALUE_RES_NAME = "price_value";
    public static final String BALANCE_VALUE_RES_NAME = "balance_value";
    public static final String CANCEL_RES_NAME = "dialog_cancel";
    public static final String OK_RES_NAME     = "dialog_ok";
    public static final String DEFAULT_STYLE     = "DQLoadingDialog";
    public static final String STYLE_RES_NAME  = "DQLoadingDialog";

    private TextView nameText;
    private TextView priceText;
    private TextView balanceText;
    private Button cancelButton;
    private Button okButton;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public ChargeDialog(Context context, int theme) {
        super(context, theme);
        // Touching outside is ignored; the back key cancels like the cancel button (see cancel()).
        setCanceledOnTouchOutside(false);
        setContentView(DQUtils.getResourceId(context, ResourceType.LAYOUT, LAYOUT_RES_NAME));
        nameText=(TextView)findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, NAME_VALUE_RES_NAME));
        priceText=(TextView)findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, PRICE_VALUE_RES_NAME));
        // The colour is set in code, so it overrides whatever colour the layout gives the price
        // view.
        priceText.setTextColor(Color.RED);
        balanceText=(TextView)findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, BALANCE_VALUE_RES_NAME));
        cancelButton=(Button)findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, CANCEL_RES_NAME));
        okButton=(Button)findViewById(DQUtils.getResourceId(getContext(), ResourceType.ID, OK_RES_NAME));
    }

    public void setNameText(String s) {
        nameText.setText(s);
    }

    public void setPriceText(String s) {
        priceText.setText(s);
    }

    public void setBalanceText(String s) {
        balanceText.setText(s);
    }

    public View.OnClickListener getOkListener() {
        return okListener;
    }

    /**
     * The listener is stored as well as attached, so the getter can return it. A later call
     * replaces the button's earlier listener, and null leaves the button with no click action.
     */
    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
        okButton.setOnClickListener(listener);
    }


    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    /**
     * A click on the button runs only this listener and does not close the dialog by itself. The
     * same listener also fires from cancel().
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void cancel() {
        // The dialog is cancelled before the listener runs. The cancel button is passed as the
        // clicked view, so the listener cannot tell this path from a real button click.
        super.cancel();
        if (cancelListener != null) {
            cancelListener.onClick(cancelButton);
        }
    }
}
