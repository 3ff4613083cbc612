// Stand-in for the WeChat app behind the WeChat SDK (billing: not rebuilt), as a Robolectric shadow
// of the SDK's api factory. WeChat counts as installed only where the device has its package, and
// its supported level is that package's version code. A sent request comes back, as WeChat does, to
// this app's wxapi.WXPayEntryActivity, answered unpaid (user cancel) unless a test's own call to
// setAnswer sets another answer.
package standin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * When this shadow is configured for a test, Robolectric runs createWXAPI below in place of the
 * SDK's own, so every api the app obtains is an Api over the given context, and the app id is
 * ignored.
 */
@Implements(WXAPIFactory.class)
public class WeChat {
    public static final String PACKAGE = "com.tencent.mm";
    /**
     * Static, so an answer set by one test stays in force for later tests in the same process
     * until setAnswer is called again.
     */
    private static int answerCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static String answerText = "未支付";
    /**
     * The last request sent while WeChat counted as installed; null until then and never cleared.
     */
    private static BaseReq lastRequest;

    @Implementation
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /** For tests only. */
    public static void setAnswer(int errCode, String errStr) {
        answerCode = errCode;
        answerText = errStr;
    }

    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    private static final class Api implements IWXAPI {
        private Context context;

        Api(Context context) {
            this.context = context;
        }

        private PackageInfo wechat() {
            try {
                // Throws, and so gives null here, unless the test has installed the package
                // through the device's package manager.
                return context.getPackageManager().getPackageInfo(PACKAGE, 0);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean isWXAppInstalled() {
            // A detached api, whose context is null, always reports not installed.
            return context != null && wechat() != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            PackageInfo info = context == null ? null : wechat();
            // The version code of the installed package, or 0 when the package is missing or the
            // api is detached; a long code is cast to int.
            return info == null ? 0 : (int) info.getLongVersionCode();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Nothing is recorded or started when WeChat is absent, so getLastRequest keeps the
            // previous request.
            if (!isWXAppInstalled()) {
                return false;
            }
            lastRequest = req;
            // Targets the app's own package plus .wxapi.WXPayEntryActivity, with the extras that
            // handleIntent reads back; NEW_TASK is needed because the context may not be an
            // activity.
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra("wx_type", req.getType()).putExtra("wx_err_code", answerCode)
                    .putExtra("wx_err_str", answerText).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Intents that sendReq did not build lack wx_type and are left to the caller.
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            int type = intent.getIntExtra("wx_type", 0);
            // The response's type echoes the request's, so a pay request gets a pay answer.
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }

                @Override
                public boolean checkArgs() {
                    return true;
                }
            };
            resp.errCode = intent.getIntExtra("wx_err_code", 0);
            resp.errStr = intent.getStringExtra("wx_err_str");
            // The handler runs synchronously on the calling thread before true is returned.
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            // Once detached, isWXAppInstalled is false, sendReq returns false and
            // getWXAppSupportAPI returns 0.
            context = null;
        }

        @Override
        public boolean registerApp(String appId) {
            // Registration always reports success and keeps nothing.
            return true;
        }

        @Override
        public boolean registerApp(String appId, long flags) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean openWXApp() {
            // Opening WeChat and sending responses always report failure.
            return false;
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            return false;
        }

        @Override
        public void setLogImpl(ILog log) {
        }
    }
}
