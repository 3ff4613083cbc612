/*
 * Shows a payment result in a DQWebView and reports it to a statically held callback when the user
 * leaves. Callers must store the result and the callback with the static setters before starting
 * the activity, because onCreate reads paymentResult from the static field and only the
 * configuration from the intent. Both the web view's close action (through PayResultCloseListener)
 * and the back key run notifyResult. notifyResult chooses onSuccess or onFailure by comparing the
 * result code with PaymentResult.RESULT_CODE_SUCCESS, and it records a success flag in
 * PaySuccessPreference.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.dq.DQConfiguration;
import com.baidu.dq.DQWebView;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaySuccessPreference;
import com.baidu.dq.result.PaymentResult;

/**
 * <p>
 * 支付结果界面
 * </p>
 */
public class PayResultActivity extends Activity {

    /** SDK配置信息 */
    public static final String EXTRA_DQ_CONFIGURATION = "EXTRA_DQ_CONFIGURATION";

    /** DQCallback<PaymentResult> */
    private static DQCallback<PaymentResult> callback;

    /** 支付结果 */
    private static PaymentResult paymentResult;

    /** SDK配置信息 */
    private DQConfiguration configuration;

    /** 首选项 */
    PaySuccessPreference preference;

    /** DQWebView */
    private DQWebView webView;

    /**
     * 设置callback
     * 
     * @param mCallback
     *            callback
     */
    public static void setCallback(DQCallback<PaymentResult> mCallback) {
        // Held statically so it is available in onCreate; nothing here clears it, so a later
        // launch reports to whichever callback was stored last.
        callback = mCallback;
    }

    /**
     * 设置支付结果
     * 
     * @param payResult
     *            支付结果
     */
    public static void setPaymentResult(PaymentResult payResult) {
        paymentResult = payResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        configuration = getIntent().getParcelableExtra(EXTRA_DQ_CONFIGURATION);
        // showResult renders paymentResult and the web view needs the configuration, so missing
        // either one ends the activity before any view is built, leaving webView null.
        if (paymentResult == null || configuration == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        preference = new PaySuccessPreference(this);
        // 初始化webView
        webView = new DQWebView(this);
        webView.setDQConfiguration(configuration);
        setContentView(webView);
        // 展示支付结果
        showResult();
    }

    /**
     * 展示支付结果
     */
    protected void showResult() {
        webView.setOnCloseListener(new PayResultCloseListener(this));
        webView.showPaymentResult(paymentResult);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回当前结果
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed to super afterwards, so the default back handling also runs.
            notifyResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回调支付结果
     */
    final void notifyResult() {
        // Without a callback nothing is reported and the preference is left untouched.
        if (callback != null) {
            if (PaymentResult.RESULT_CODE_SUCCESS == paymentResult.getResultCode()) {
                callback.onSuccess(paymentResult);
                // The pay status "1" is written only on success, after onSuccess has returned.
                preference.setPayStatus("1");
            } else {
                callback.onFailure(paymentResult);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除webView
        if (webView != null) {
            // webView is null when onCreate exited early on missing parameters, hence the check.
            webView.removeAllViews();
        }
    }
}
