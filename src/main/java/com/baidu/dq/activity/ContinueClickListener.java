/*
 * Dismisses the dialog on a button press, then passes "cancel" to the activity's reportBackAction;
 * unlike the exit listener, it does not finish the activity.
 */
package com.baidu.dq.activity;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;

    ContinueClickListener(RechargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        activity.reportBackAction("cancel");
    }
}
