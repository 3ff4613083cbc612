/*
 * Handles the openWapPay command by starting WapPayActivity for a result, passing the first
 * parameter as its URL along with the recharge configuration. The static WapPayActivity canOpen
 * flag allows one page at a time: it is cleared here after launching and set again only when
 * WapPayActivity confirms exit or reports a result.
 */
package com.baidu.dq.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.dq.util.interpreter.Command;
import com.baidu.dq.util.interpreter.Interpreter;

class RechargeWapPayInterpreter extends Interpreter {

    final RechargeActivity activity;

    RechargeWapPayInterpreter(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String interpret(Command command) {
        // Commands without parameters, or with an empty first parameter, are ignored; the return
        // value is always null.
        if (command.getParams().size() != 0 && !TextUtils.isEmpty(command.getParams().get(0))) {
            // 地址不为空则打开WapPay
            String url = command.getParams().get(0);
            if (WapPayActivity.getCanOpen()) {
                Intent intent = new Intent(activity, WapPayActivity.class);
                intent.putExtra(WapPayActivity.EXTRA_URL, url);
                intent.putExtra(WapPayActivity.EXTRA_DQ_CONFIGURATION, activity.configuration);
                activity.startActivityForResult(intent, RechargeActivity.REQUEST_CODE_WAP_PAY);
                // Until the flag is reset, later openWapPay commands do nothing, so repeated calls
                // while the page is open start only one WapPayActivity.
                WapPayActivity.setCanOpen(false);
            }
        }
        return null;
    }
}
