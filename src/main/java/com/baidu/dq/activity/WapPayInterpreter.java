/*
 * Starts the WAP payment screen from an interpreter call. The first parameter is the URL. When
 * WapPayActivity allows opening, it launches for result with that URL and the activity's
 * configuration. It returns null on every path.
 */
package com.baidu.dq.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.dq.util.interpreter.BaseInterpreter;
import com.baidu.dq.util.interpreter.InterpretContext;

import java.util.List;

class WapPayInterpreter extends BaseInterpreter {

    final RechargeActivity activity;

    WapPayInterpreter(RechargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public String interpret(InterpretContext context) {

        List<String> values = context.getParams();
        // An empty parameter list or an empty first value returns early and opens nothing.
        if (values.size() == 0 || TextUtils.isEmpty(values.get(0))) {
            return null;
        }

        String url = values.get(0);

        if (WapPayActivity.getCanOpen()) {

            Intent payIntent = new Intent(activity, WapPayActivity.class);

            payIntent.putExtra(WapPayActivity.EXTRA_URL, url);
            payIntent.putExtra(RechargeActivity.EXTRA_DQ_CONFIGURATION, activity.configuration);

            activity.startActivityForResult(payIntent, RechargeActivity.REQUEST_CODE_WAP_PAY);
            // Cleared right after launch, so further calls do nothing while the flag stays false.
            WapPayActivity.setCanOpen(false);
        }

        return null;
    }
}
