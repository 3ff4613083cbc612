/*
 * Sets the static OpenWeixinInterpreter.finish flag to true whenever the dialog it listens to is
 * dismissed, whether by code or by the user.
 */
package com.baidu.dq.activity;

import android.content.DialogInterface;

import com.baidu.dq.util.interpreter.OpenWeixinInterpreter;

class LoadingDismissListener implements DialogInterface.OnDismissListener{

    final RechargeActivity activity;

    LoadingDismissListener(RechargeActivity activity){

        this.activity=activity;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        OpenWeixinInterpreter.finish = true;
    }
}
