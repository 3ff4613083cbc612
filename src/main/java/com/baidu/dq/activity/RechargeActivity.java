/*
 * Runs a recharge inside a DQWebView. onCreate reads the RechargeInfo and the DQConfiguration from
 * the intent, then startRecharge registers named bridge interpreters and asks the web view to
 * recharge. Every payment path reports through one RechargeCallback kept in the package-visible
 * callback field, which shows a toast and finishes the activity; helper classes in this package
 * reach that field, the configuration and the preference directly. The web pay path starts
 * WapPayActivity for a result, and onActivityResult turns the returned code into success or
 * failure.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.dq.DQConfiguration;
import com.baidu.dq.DQWebView;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaySuccessPreference;
import com.baidu.dq.dto.RechargeInfo;
import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.CashierStatsSender;
import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.enumeration.ResourceType;
import com.baidu.dq.util.interpreter.AliPayInterpreter;
import com.baidu.dq.util.interpreter.BaiduWalletInterpreter;
import com.baidu.dq.util.interpreter.OpenWeixinInterpreter;
import com.baidu.dq.util.interpreter.RechargeCallbackInterpreter;
import com.baidu.dq.widget.DQLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 充值页面
 * </p>
 */
public class RechargeActivity extends Activity {

    /** 开启activity需要的参数 */
    public static final String EXTRA_DQ_CONFIGURATION = "EXTRA_DQ_CONFIGURATION";

    /**
     * Intent key for the parcelable RechargeInfo that startRecharge hands to webView.recharge.
     */
    public static final String EXTRA_RECHARGE_INFO = "EXTRA_RECHARGE_INFO";

    /**
     * Request code RechargeWapPayInterpreter uses to start WapPayActivity, matched again in
     * onActivityResult.
     */
    static final int REQUEST_CODE_WAP_PAY = 1001;

    /**
     * Assigned at the end of onCreate and never cleared in this class, so it refers to the most
     * recently created activity, even after that activity is destroyed.
     */
    public static RechargeActivity instance;

    DQConfiguration configuration;

    PaySuccessPreference preference;

    private RechargeInfo rechargeInfo;

    /** DQWebView */
    private DQWebView webView;

    /** 充值callback */
    DQCallback<RechargeResult> callback;

    /** loading对话框 */
    private DQLoadingDialog loadingDialog;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取充值参数
        rechargeInfo = getIntent().getParcelableExtra(EXTRA_RECHARGE_INFO);
        // 获取SDK配置参数
        configuration = getIntent().getParcelableExtra(EXTRA_DQ_CONFIGURATION);

        // Ends silently, without any callback, when either extra is missing, because both
        // startRecharge and the web view depend on them.
        if (rechargeInfo == null || configuration == null) {
            finish();
            return;
        }

        preference = new PaySuccessPreference(this);
        // 初始化WebView
        webView = new DQWebView(this);
        webView.setDQConfiguration(configuration);
        setContentView(webView);

        // startRecharge runs before instance is assigned, so anything it triggers synchronously
        // cannot see this activity through instance yet.
        startRecharge();

        instance = RechargeActivity.this;
    }

    /**
     * 开始充值
     */
    protected void startRecharge() {
        // Created before the interpreters so that one object is shared by rechargeSuccess, the
        // back key, the close listener, the wallet and handler callbacks, and onActivityResult.
        callback = new RechargeCallback(this);
        // jsbridge注册 功能
        RechargeAlipayHandler handler = new RechargeAlipayHandler(this);

        webView.setOnCloseListener(new RechargeCancelListener(this));

        RechargeBdWalletCallback bdWalletCallback = new RechargeBdWalletCallback(this);

        // Each string is the command name the page uses to invoke the matching interpreter; only
        // these five commands are handled.
        webView.registerInterpreter("openAlipayApp", new AliPayInterpreter(handler));
        webView.registerInterpreter("openWapPay", new RechargeWapPayInterpreter(this));
        webView.registerInterpreter("rechargeSuccess", new RechargeCallbackInterpreter(callback));
        webView.registerInterpreter("openBdWltApp", new BaiduWalletInterpreter(bdWalletCallback));
        webView.registerInterpreter("openWeixinApp", new OpenWeixinInterpreter());

        webView.showLoading();
        // 开始充值
        webView.recharge(rechargeInfo, callback);
    }

    /**
     * 显示loading对话框
     */
    public void showLoadingDialog() {
        // The dialog is created lazily and reused; dismissProgressDialog drops it, so the next
        // call builds a new one with a fresh dismiss listener.
        if (loadingDialog == null) {
            // The style is looked up by its name at run time through DQUtils.getResourceId.
            int styleId = DQUtils.getResourceId(this, ResourceType.STYLE, "DQLoadingDialog");
            loadingDialog = new DQLoadingDialog(this, styleId);
            loadingDialog.setOnDismissListener(new RechargeLoadingDismissListener(this));
        }
        // 显示loading
        loadingDialog.show();
    }

    /**
     * 关闭loading对话框
     */
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so each dismiss forces the next show to
        // recreate it.
        loadingDialog = null;
    }

    /**
     * 客户端返回按钮事件统计
     * 
     * @param action
     *            点击动作（ok：点击确定；cancel:点击取消）
     */
    void reportBackAction(String action) {
        // The stats payload needs configuration to be non-null; device is the client id from
        // DQUtils, and the product number comes from the configuration.
        Map<String, String> request = new HashMap<String, String>();
        request.put("logService", "backButton");
        request.put("place", "recharge");
        request.put("action", action);
        request.put("device", DQUtils.getClientId(this));
        CashierStatsSender.sendStats(this, configuration.productNo, request);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        // If the dialog is showing, dismissing it here also runs RechargeLoadingDismissListener,
        // which resets OpenWeixinInterpreter.finish.
        dismissProgressDialog();
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A non-empty DQWebView.isNormal means the page handles back itself, so the key is
        // forwarded to the page's back function instead of cancelling.
        boolean isBack = !TextUtils.isEmpty(DQWebView.isNormal);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回上一级
            if (isBack) {
                DQUtils.jsCall(webView, "back");
            } else {
                // The cancel result carries the message 取消充值 and code 2, the same values
                // RechargeCancelListener sends; RechargeCallback.onFailure shows the message and
                // finishes the activity.
                RechargeResult result = new RechargeResult();
                result.setResultMsg("取消充值");
                result.setResultCode(2);
                callback.onFailure(result);
                finish();
            }

            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册广播接收器
        DQUtils.unRegisterBroadReceiver(this);
        if (webView != null) {
            webView.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WapPay支付回调接收
        if (requestCode == REQUEST_CODE_WAP_PAY) {
            switch (resultCode) {
                // RESULT_OK 支付处理独立处理
                case RESULT_OK:
                    if (data != null) {
                        // -9999 is the fallback when the extra is absent, the same value
                        // WapPayResultInterpreter returns when it finds no readable result tag. A
                        // code equal to RESULT_CODE_RECHARGE_SUCCESS goes to onSuccess; any other
                        // value goes to onFailure.
                        int payResultCode = data.getIntExtra(WapPayActivity.EXTRA_RESULT_CODE, -9999);
                        RechargeResult result = new RechargeResult();
                        result.setResultCode(payResultCode);
                        if (payResultCode == RechargeResult.RESULT_CODE_RECHARGE_SUCCESS) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                    }

                    break;

                // RESULT_CANCELED 充值取消
                case RESULT_CANCELED:
                    // Reached when WapPayActivity finishes without setting a result, such as after
                    // the exit dialog's confirm or the close listener. This activity then finishes
                    // with RESULT_OK and does not invoke the callback.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }

    }
}
