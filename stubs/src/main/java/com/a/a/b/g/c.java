// Stand-in for the WeChat app and its SDK's api factory (billing: not rebuilt; named as the code
// calls it). WeChat counts as installed only where the device has its package, and its supported
// level is that package's version code. A sent request comes back, as WeChat does, to this app's
// wxapi.WXPayEntryActivity, answered unpaid (-2, cancelled) unless a test's own call to setAnswer
// sets another answer.
package com.a.a.b.g;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

public final class c {
    public static final String PACKAGE = "com.tencent.mm";
    private static int answerCode = -2;
    private static String answerText = "未支付";
    private static com.a.a.b.d.a lastRequest;

    private c() {}

    public static a M(Context context, String appId) {
        return new Api(context);
    }

    /** For tests only. */
    public static void setAnswer(int errCode, String errStr) {
        answerCode = errCode;
        answerText = errStr;
    }

    public static com.a.a.b.d.a getLastRequest() {
        return lastRequest;
    }

    private static final class Api implements a {
        private Context context;

        Api(Context context) {
            this.context = context;
        }

        private PackageInfo wechat() {
            try {
                return context.getPackageManager().getPackageInfo(PACKAGE, 0);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean arw() {
            return context != null && wechat() != null;
        }

        @Override
        public int arx() {
            PackageInfo info = context == null ? null : wechat();
            return info == null ? 0 : (int) info.getLongVersionCode();
        }

        @Override
        public boolean b(com.a.a.b.d.a req) {
            if (!arw()) {
                return false;
            }
            lastRequest = req;
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra("wx_type", req.getType()).putExtra("wx_err_code", answerCode)
                    .putExtra("wx_err_str", answerText).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean a(Intent intent, b handler) {
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            handler.a(new com.a.a.b.d.b(intent.getIntExtra("wx_type", 0), intent.getIntExtra("wx_err_code", 0),
                    intent.getStringExtra("wx_err_str")));
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
