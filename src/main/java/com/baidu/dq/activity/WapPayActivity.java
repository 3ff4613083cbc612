/*
 * Loads a payment URL in a DQWebView and waits for the page to send parseRechargeResult, whose
 * interpreter returns the result code to RechargeActivity. The back key never leaves directly; it
 * shows a confirm dialog whose buttons are handled by WapPayConfirmListener and
 * WapPayCancelListener. The static canOpen flag is shared with RechargeWapPayInterpreter to limit
 * the pages to one at a time. trackAction sends back-button statistics for the popup, ok and
 * cancel steps.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.dq.DQConfiguration;
import com.baidu.dq.DQWebView;
import com.baidu.dq.util.CashierStatsSender;
import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 手机网页支付WEB视图
 * </p>
 */
public class WapPayActivity extends Activity {

    /** pay url */
    public static final String EXTRA_URL = "EXTRA_URL";

    /** sdk配置信息 */
    public static final String EXTRA_DQ_CONFIGURATION = "EXTRA_DQ_CONFIGURATION";

    /** 结果码 */
    public static final String EXTRA_RESULT_CODE = "RESULT_CODE";

    /** 能否打开 */
    private static boolean canOpen = true;

    /** 支付地址 */
    private String url;

    /** DQWebView */
    private DQWebView webView;

    /** exit对话框 */
    private AlertDialog exitDialog;

    /** sdk配置信息 */
    private DQConfiguration configuration;

    /**
     * 设置能否打开
     * 
     * @param enabled
     *            是否打开
     */
    public static void setCanOpen(boolean enabled) {
        // Cleared by RechargeWapPayInterpreter after it launches this activity, and set back to
        // true by WapPayConfirmListener and WapPayResultInterpreter.
        canOpen = enabled;
    }

    /**
     * 获得能否打开
     * 
     * @return
     *         能否打开
     */
    public static boolean getCanOpen() {
        return canOpen;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        configuration = getIntent().getParcelableExtra(EXTRA_DQ_CONFIGURATION);
        // A missing URL or configuration ends the activity without setting a result, so
        // RechargeActivity receives RESULT_CANCELED and finishes as well.
        if (TextUtils.isEmpty(url) || configuration == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webView = new DQWebView(this);
        webView.setDQConfiguration(configuration);
        setContentView(webView);
        initWebView();
    }

    /**
     * 初始化WEB视图
     */
    protected void initWebView() {
        // The listener and the interpreter are registered before loadUrl, so the page can call
        // parseRechargeResult once it loads.
        webView.setOnCloseListener(new WapPayCloseListener(this));
        // createProgressBar may return null, and that value is passed on as is.
        webView.setProgressBar(createProgressBar());
        webView.registerInterpreter("parseRechargeResult", new WapPayResultInterpreter(this));
        webView.loadUrl(url);
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // No dialog is shown once the activity is finishing, but the popup statistic below is
        // still sent.
        if (!isFinishing()) {
            if (exitDialog == null) {
                // Built once and reused for later back presses; onDestroy drops the reference.
                exitDialog =
                        new AlertDialog.Builder(this).setTitle("提示").setMessage("充值尚未成功，确定放弃？")
                                .setPositiveButton("确定", new WapPayConfirmListener(this))
                                .setNegativeButton("取消", new WapPayCancelListener(this)).create();
                // Touches outside do not dismiss it, so only the buttons or the back key close it.
                exitDialog.setCanceledOnTouchOutside(false);
            }
            exitDialog.show();
        }
        // 弹出统计
        trackAction("popup");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            // Back is always consumed, so the page is left only through the dialog, the close
            // listener or a reported result.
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
        if (webView != null) {
            webView.removeAllViews();
        }
        exitDialog = null;
    }

    /**
     * 创建progressbar
     * 
     * @return
     *         进度条，创建失败时为null
     */
    public ProgressBar createProgressBar() {
        ProgressBar progress;
        try {
            progress =
                    new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            // AbsoluteLayout params give full width, a height of 8 and a position of 0,0.
            progress.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0));
        } catch (Throwable e) {
            // Any failure, including errors, is logged and turned into a null return.
            L.e(e);
            progress = null;
        }
        return progress;
    }

    /**
     * 客户端返回按钮事件统计
     * 
     * @param action
     *            点击动作（popup :弹出退出对话框；ok：点击确定；cancel:点击取消）
     */
    void trackAction(String action) {
        // An empty action sends nothing.
        if (!TextUtils.isEmpty(action)) {
            Map<String, String> request = new HashMap<String, String>();
            request.put("logService", "backButton");
            request.put("place", "alipay");
            request.put("action", action);
            // The client id is fetched once and cached in the configuration object, so later calls
            // reuse it.
            if (TextUtils.isEmpty(configuration.clientId)) {
                configuration.clientId = DQUtils.getClientId(this);
            }
            request.put("device", configuration.clientId);
            // 发送统计
            CashierStatsSender.sendStats(this, configuration.productNo, request);
        }
    }

}
