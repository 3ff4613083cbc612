/*
 * Process-wide payment entry point. It is a lazily created singleton, but its configuration and
 * PaymentFlow live in static fields. init must run first: it stores the configuration, creates the
 * PaymentFlow and sets up WVSuperCache when DQUtils reports that it is present. pay and
 * payAfterRecharge check initialization, then pass the activity, configuration, payment info and
 * callback to the PaymentFlow.
 */
package com.baidu.dq;

import android.app.Activity;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;
import com.baidu.dq.result.PaymentResult;
import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.L;
import com.baidu.passport.wvsupercache.Config;
import com.baidu.passport.wvsupercache.WVSuperCache;

/**
 * SDK的主入口类. 调用API之前需要先调用
 * {@link #init(DQConfiguration)}初始化。
 */
public final class DQCashier {
    public static final String VERSION_NAME = "1.2.0";
    public static final int VERSION_CODE = 4;
    /**
     * Once init sets these fields, nothing in this class clears them, so they persist for the life
     * of the process.
     */
    private static DQCashier instance;
    private static PaymentFlow payProcessor;
    private static DQConfiguration configuration;

    private DQCashier() {}

    /**
     * 获取该类的实例。
     * 
     * @return 该类的实例
     */
    public static synchronized DQCashier getInstance() {
        if (instance == null) {
            instance = new DQCashier();
        }
        return instance;
    }
    /**
     * 判断当前支付SDK的状态 ，{@link DQConfiguration} and {@link PaymentFlow} are both not null.
     * @return true if SDK is normal, false otherwise.
     */
    public boolean isNormal(){
        // Reports the initialization state without throwing, unlike checkInitialized.
        return (configuration != null && payProcessor != null);
    }
    /**
     * 初始化 DQCashier对象.
     * 
     * @param configuration DQConfiguration对象, 不能为null.
     * @throws IllegalArgumentException if {@code configuration} is null.
     */
    public synchronized void init(DQConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " initialized failed: DQConfiguration can't be null");
        }
        // Only the first non-null configuration takes effect. A later call leaves the stored
        // configuration and PaymentFlow untouched and only reaches the else branch.
        if (DQCashier.configuration == null) {
            DQCashier.configuration = configuration;
            DQCashier.payProcessor = new PaymentFlow();
            // This runs after the configuration is stored because initWvSuperCache reads its
            // context and debug fields.
            initWvSuperCache();
        } else {
            L.w("Try to reinitialize DQCashier which had already been initialized before");
        }
    }

    /**
     * 获得 DQConfiguration 对象 
     * 
     * @return DQConfiguration 对象, 如果该类没有初始化过，会抛出异常
     */
    public DQConfiguration getDqConfiguration() {
        checkInitialized();
        return configuration;
    }

    void checkInitialized() {
        // Only configuration is checked, because init sets it in the same block as payProcessor.
        if (configuration == null) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " have not been initialized");
        }
    }

    /**
     * 余额查询，当前为空实现.
     * 
     * @param activity Activity 对象
     * @param clientId 客户端id
     */
    public void checkBalance(Activity activity, String clientId) {
    }

    /**
     * 进行支付.
     * 
     * @param activity 显示支付界面所需的 Activity 对象
     * @param paymentInfo 支付信息
     * @param callback 支付完成之后的回调接口
     * @see PaymentInfo
     * @see PaymentResult
     */
    public void pay(Activity activity, PaymentInfo paymentInfo,
            DQCallback<PaymentResult> callback) {
        checkInitialized();
        // The only difference from payAfterRecharge is that this calls startPayment instead of
        // validateAndPay.
        payProcessor.startPayment(activity, configuration, paymentInfo, callback);
    }

    /**
     * 充值之后进行支付.
     * 
     * @param activity 显示支付界面所需的 Activity 对象
     * @param paymentInfo 支付信息
     * @param callback 支付完成之后的回调接口
     */
    public void payAfterRecharge(Activity activity, PaymentInfo paymentInfo,
            DQCallback<PaymentResult> callback) {
        checkInitialized();
        payProcessor.validateAndPay(activity, configuration, paymentInfo, callback);
    }

    void initWvSuperCache() {
        // Nothing is set up when DQUtils.isWVSuperCacheExists returns false.
        if (DQUtils.isWVSuperCacheExists()) {
            WVSuperCache.init(new Config.Builder(configuration.context).setIndexUrlProvider(
                    new Config.IndexUrlProvider() {
                        @Override
                        public String getIndexUrl() {
                            // The appended number changes every 90 seconds: the current
                            // milliseconds are divided by 90000 and truncated. For example, every
                            // time between 900000 and 989999 ms gives 10.
                            return "https://static.payment.example/resource/mobile/v2_1/conf/config.js?cndversion="
                                    + (int) (System.currentTimeMillis() / 90000d);
                        }
                    }).debug(configuration.debug).build());
        }
    }
}
