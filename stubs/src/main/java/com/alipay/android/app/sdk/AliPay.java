// Stand-in for the Alipay app's SDK (billing: not rebuilt). pay() answers unpaid (user left,
// 6001) unless a test's own call to setAnswer sets another answer; it counts its calls.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";
    private static volatile String answer = UNPAID;
    private static volatile String lastPayInfo;
    private static volatile int calls;

    /**
     * Ignores both arguments; the real SDK shows its payment screen from the activity.
     */
    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String payInfo) {
        lastPayInfo = payInfo;
        calls++;
        return answer;
    }

    /** For tests only. */
    public static void setAnswer(String value) {
        answer = value;
        calls = 0;
    }

    public static String getLastPayInfo() {
        return lastPayInfo;
    }

    public static int getCalls() {
        return calls;
    }
}
