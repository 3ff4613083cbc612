/*
 * Dialog on top of AutoProgressDialog whose content is a vertical LinearLayout. It reports a
 * clicked row to an AdapterView.OnItemClickListener. onCreate installs the container, calls
 * initViews and then sets the title.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * phone number selector
 * 
 */
public class PhoneNumberDialog extends AutoProgressDialog implements View.OnClickListener {

    private LinearLayout container;

    private AdapterView.OnItemClickListener itemClickListener;

    public PhoneNumberDialog(Context contex) {
        super(contex);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        setContentLayout(container);
        initViews();
        setTitleText("选择手机号");
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The dialog is dismissed before the listener runs. The clicked view's tag must be an
        // Integer, which is passed as the position, with a null parent and an id of 0.
        if (itemClickListener != null && v.getTag() != null) {
            itemClickListener.onItemClick(null, v, (Integer) v.getTag(), 0);
        }
    }
}
