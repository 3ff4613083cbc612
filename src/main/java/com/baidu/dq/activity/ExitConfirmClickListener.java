/*
 * Ends the recharge activity once exit is confirmed: it shows a short toast asking the user to pay
 * again, sets RESULT_CANCELED, finishes the activity and reports "ok" through reportBackAction.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

class ExitConfirmClickListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;

    ExitConfirmClickListener(RechargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Toast.makeText(activity, "操作未完成，请重新支付", Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();

        activity.reportBackAction("ok");
    }

}
