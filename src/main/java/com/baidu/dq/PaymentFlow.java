/*
 * Runs a payment against the pay server: it checks the PaymentInfo, can check the user's balance
 * first, posts the pay request and sends the server's reply to a result screen or a recharge
 * screen. startPayment validates and then posts a balance check; its handler calls either
 * handleRemainResult or submitPayment. validateAndPay validates and calls submitPayment at once.
 * handleRemainResult shows a confirm dialog whose listeners submit or cancel. The pay handler and
 * submitPayment's own error path both end in handleResponse. The HTTP client is static and shared;
 * the dialog belongs to one instance.
 */
package com.baidu.dq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.dq.activity.PayResultActivity;
import com.baidu.dq.activity.RechargeActivity;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;
import com.baidu.dq.dto.RechargeInfo;
import com.baidu.dq.result.PaymentResult;
import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.L;
import com.baidu.dq.util.enumeration.EncodingType;
import com.baidu.dq.util.enumeration.ResourceType;
import com.baidu.dq.util.enumeration.SignType;
import com.baidu.dq.widget.ChargeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class PaymentFlow {

    /**
     * One client is shared by every PaymentFlow instance; submitPayment sets its user agent before
     * each pay request.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    private static final String UA_PREFIX = "tpl:";
    private static final String UA_SDK_PREFIX = ";dq_cashier_sdk_android_";
    private static final String UA_VERSION = "v1.2.0";
    /**
     * Confirm dialog for a sufficient balance; handleRemainResult creates it when needed and
     * dismissDialog sets it back to null.
     */
    private ChargeDialog dialog;

    public static final String DIALOG_OK = "dialog_ok";
    public static final String DIALOG_CANCEL = "dialog_cancel";

    /**
     * Example: productNo "p1" yields "tpl:p1;dq_cashier_sdk_android_v1.2.0".
     */
    private static String buildUserAgent(String productNo) {
        StringBuilder sb = new StringBuilder();
        sb.append(UA_PREFIX);
        sb.append(productNo);
        sb.append(UA_SDK_PREFIX);
        sb.append(UA_VERSION);
        return sb.toString();
    }

    /**
     * Entry point that checks the balance before paying. A null activity, info or callback throws
     * IllegalArgumentException. Every other check calls onComplete and then onError with a code
     * for that field, and returns. Checks run in the order shown, so only the first failing one is
     * reported. Once all pass, bduss is posted to the balance-check URL, and CheckRemainHandler
     * takes over.
     */
    void startPayment(final Activity activity, final DQConfiguration configuration, final PaymentInfo info,
            final DQCallback<PaymentResult> callback) {
        // A single result object serves whichever check fails first; only its code is set.
        PaymentResult result = new PaymentResult();
        if (activity == null) {
            throw new IllegalArgumentException("Payment failure: Activity can't be null");
        }
        if (info == null) {
            throw new IllegalArgumentException("Payment failure: PaymentInfo can't be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Payment failure: DQCallback can't be null");
        }
        if (TextUtils.isEmpty(info.orderId)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_ORDER_ID);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.goodsName)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_GOODS_NAME);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.returnUrl)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_RETURN_URL);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // Example: a payAmount of 0 or -5 stops here with ERROR_CODE_INVALID_AMOUNT.
        if (info.payAmount <= 0) {
            result.setResultCode(PaymentResult.ERROR_CODE_INVALID_AMOUNT);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // productAmount is optional: null passes, but 0 or a negative value is rejected.
        if (null != info.productAmount && info.productAmount <= 0) {
            result.setResultCode(PaymentResult.ERROR_CODE_INVALID_PRODUCT_AMOUNT);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.sign)) {
            result.setResultCode(PaymentResult.ERROR_CODE_INVALID_SIGN);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.deviceId)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_DEVICE_ID);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.version)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_VERSION);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        if (TextUtils.isEmpty(info.securityTimeStamp)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_SECURITY_TIMESTAMP);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.currency)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_CURRENCY);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        // 检测UID合法性
        if (TextUtils.isEmpty(info.uid)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_UID);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.bduss)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_BDUSS);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // 检测网络
        if (!DQUtils.hasActiveNetwork(activity)) {
            // -200 is reported when DQUtils finds no active network; this check runs only after
            // every field check has passed.
            result.setResultCode(-200);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        // If building or posting the request throws, the exception is printed and the method
        // returns without calling the callback.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("bduss", info.bduss);
            RequestParams req = new RequestParams(params);

            // The handler carries the same arguments so it can go on to handleRemainResult or
            // submitPayment.
            httpClient.post(activity, getCheckRemainUrl(), req, new CheckRemainHandler(this, callback, activity,
                    configuration, info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null checks, field checks, order and codes as startPayment. It skips the balance check
     * and the confirm dialog and submits the payment directly.
     */
    void validateAndPay(Activity activity, final DQConfiguration configuration, final PaymentInfo info,
            final DQCallback<PaymentResult> callback) {
        PaymentResult result = new PaymentResult();
        if (activity == null) {
            throw new IllegalArgumentException("Payment failure: Activity can't be null");
        }
        if (info == null) {
            throw new IllegalArgumentException("Payment failure: PaymentInfo can't be null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("Payment failure: DQCallback can't be null");
        }

        // 检测订单号合法输入
        if (TextUtils.isEmpty(info.orderId)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_ORDER_ID);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        // 检测商品名合法性
        if (TextUtils.isEmpty(info.goodsName)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_GOODS_NAME);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // 检查回跳地址
        if (TextUtils.isEmpty(info.returnUrl)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_RETURN_URL);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // 检测支付金额合法性
        if (info.payAmount <= 0) {
            result.setResultCode(PaymentResult.ERROR_CODE_INVALID_AMOUNT);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // 检测原价合法性
        if (null != info.productAmount && info.productAmount <= 0) {
            result.setResultCode(PaymentResult.ERROR_CODE_INVALID_PRODUCT_AMOUNT);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // 检测请求签名合法性
        if (TextUtils.isEmpty(info.sign)) {
            result.setResultCode(PaymentResult.ERROR_CODE_INVALID_SIGN);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // device_id
        if (TextUtils.isEmpty(info.deviceId)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_DEVICE_ID);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // version
        if (TextUtils.isEmpty(info.version)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_VERSION);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        if (TextUtils.isEmpty(info.securityTimeStamp)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_SECURITY_TIMESTAMP);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.currency)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_CURRENCY);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        // 检测UID合法性
        if (TextUtils.isEmpty(info.uid)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_UID);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        if (TextUtils.isEmpty(info.bduss)) {
            result.setResultCode(PaymentResult.ERROR_CODE_EMPTY_BDUSS);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        // 检测网络
        if (!DQUtils.hasActiveNetwork(activity)) {
            result.setResultCode(-200);
            callback.onComplete();
            callback.onError(result);
            return;
        }

        submitPayment(activity, configuration, info, callback);
    }

    /**
     * Builds the pay form from configuration and info and posts it to getPayUrl. It does no
     * validation of its own, so callers reach it only after the checks in startPayment or
     * validateAndPay. signMethod defaults to MD5 and charset to UTF-8 when unset. clientIp and
     * productAmount are sent only when present. Every other field is sent as given.
     */
    final void submitPayment(final Activity activity, final DQConfiguration configuration, final PaymentInfo info,
            final DQCallback<PaymentResult> callback) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            // configuration is dereferenced here, so a null configuration throws into the catch
            // below and ends in handleResponse with no content.
            params.put("productNo", configuration.productNo);
            // 订单号
            params.put("orderId", info.orderId);
            params.put("securityTimeStamp", info.securityTimeStamp);
            // 回跳地址
            params.put("returnUrl", info.returnUrl);
            // 商品名
            params.put("goodsName", info.goodsName);
            // 支付金额
            params.put("amount", String.valueOf(info.payAmount));
            // 签名方法
            if (null == info.signType) {
                // Example: a null signType sends the value of SignType.MD5; otherwise the value of
                // the chosen type is sent.
                params.put("signMethod", String.valueOf(SignType.MD5.getValue()));
            } else {
                params.put("signMethod", String.valueOf(info.signType.getValue()));
            }
            // 终端IP
            if (!TextUtils.isEmpty(info.clientIp)) {
                params.put("clientIp", info.clientIp);
            }

            params.put("currency", info.currency);

            // device id
            params.put("device", info.deviceId);

            // 编码
            if (null == info.charset) {
                params.put("charset", String.valueOf(EncodingType.UTF8.getValue()));
            } else {
                params.put("charset", String.valueOf(info.charset.getValue()));
            }

            // version
            params.put("version", info.version);

            // sign
            params.put("sign", info.sign);

            // bduss
            params.put("bduss", info.bduss);
            // add isMonth and needCheck
            params.put("isMonth", String.valueOf(info.isMonth));
            // isMonth and needCheck are always sent, as the String.valueOf text of their values.
            params.put("needCheck", String.valueOf(info.needCheck));
            // 原价
            if (null != info.productAmount) {
                params.put("productAmount", String.valueOf(info.productAmount));
            }
            RequestParams req = new RequestParams(params);
            // Set on each pay request so the shared client's user agent carries this
            // configuration's productNo.
            httpClient.setUserAgent(buildUserAgent(configuration.productNo));
            httpClient.post(activity, getPayUrl(), req, new PayResponseHandler(this, activity, configuration, info,
                    callback));
        } catch (Throwable e) {
            // Any throwable while building or posting the request goes to handleResponse with null
            // content, which ends in onComplete and then onError with -9999.
            handleResponse(activity, configuration, info, null, callback);
            L.e(e);

        }
    }

    /**
     * Reads resp, the body of the balance check, and chooses between paying at once and asking for
     * confirmation. If resp parses below payAmount, the pay request is sent at once;
     * handleResponse opens the recharge screen if the server reports an insufficient balance.
     * Otherwise a dialog shows the goods name, price and balance and waits for confirm or cancel.
     * An empty or non-numeric resp does nothing, and the callback is not called.
     */
    void handleRemainResult(final Activity activity, final DQConfiguration configuration, final PaymentInfo info,
            final DQCallback<PaymentResult> callback, String resp) {
        try {
            if (!TextUtils.isEmpty(resp)) {
                // Example: resp "500" with payAmount 800 goes straight to submitPayment. resp
                // "800" with payAmount 800 shows the dialog, because an equal balance counts as
                // enough.
                if (Double.parseDouble(resp) < info.payAmount) {
                    // 点券余额小于支付金额，唤起充值
                    submitPayment(activity, configuration, info, callback);
                } else {
                    // The dialog is built and filled only when none exists. While one exists,
                    // later calls reuse it with its old texts but attach new listeners.
                    if (null == dialog) {
                        dialog = new ChargeDialog(activity, DQUtils.getResourceId(activity, ResourceType.STYLE,
                                "DQLoadingDialog"));
                        // 商品名称
                        dialog.setNameText(info.goodsName);
                        // 商品价格
                        dialog.setPriceText(String.valueOf(info.payAmount / 100.0) + "点券");

                        // Amounts are shown in hundredths: payAmount 1250 displays as 12.5 and
                        // resp "3000" as 30.0, each followed by the unit text. This parse repeats
                        // the one above, which already succeeded, so balance gets the same value.
                        double balance = 0.0;
                        try {
                            balance = Double.parseDouble(resp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // 点券余额
                        dialog.setBalanceText(String.valueOf(balance / 100.0) + "点券");
                    }
                    // 显示点券充足提示对话框
                    dialog.show();
                    // Listeners are replaced on every call, so confirm and cancel act on this
                    // call's activity, info and callback.
                    dialog.setOkListener(new ConfirmClickListener(this, activity, configuration, info, callback));
                    dialog.setCancelListener(new CancelClickListener(this, callback));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // dismiss dialog
    final void dismissDialog() {
        // Only a showing dialog is dismissed, and a throwable from dismiss is logged. The field is
        // cleared in every case, so the next handleRemainResult builds a new dialog.
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                L.e(t);
            }
        }
        dialog = null;
    }

    String getCheckRemainUrl() {
        // Both pay endpoints use the server base from DQUtils.getPayServer and differ only in the
        // c parameter: checkRemain here, pay below.
        return DQUtils.getPayServer() + "/mobile_pay_v2.xhtml?c=checkRemain";
    }

    String getPayUrl() {
        return DQUtils.getPayServer() + "/mobile_pay_v2.xhtml?c=pay";
    }

    String getCashierUrl() {
        // t is the current time in milliseconds, so each call yields a different URL.
        return "https://pay.baidu.com/resource/mobile/v2_1/cashier_mob.html?t=" + System.currentTimeMillis();
    }

    String getCustomCashierUrl() {
        // customPayResultUrl comes from the configuration of the DQCashier singleton, not from
        // this flow's arguments, and is appended as the cusJs parameter.
        return "https://pay.baidu.com/resource/mobile/v2_1/cashier_mob.html?t=" + System.currentTimeMillis()
                + "&cusJs=" + DQCashier.getInstance().getDqConfiguration().customPayResultUrl;
    }

    /**
     * Turns the pay server's reply into a PaymentResult and hands off to a screen. Null or empty
     * content, unparsable JSON or any throwable gives onComplete and then onError with -9999.
     * Missing JSON fields take defaults: resultCode -9999, numbers Integer.MIN_VALUE or
     * Long.MIN_VALUE, and strings empty through optString. On the normal path, onComplete is
     * called before either screen starts.
     */
    void handleResponse(Activity activity, final DQConfiguration configuration, PaymentInfo info, String content,
            final DQCallback<PaymentResult> callback) {
        PaymentResult result = new PaymentResult();
        if (TextUtils.isEmpty(content)) {
            result.setResultCode(-9999);
            callback.onComplete();
            callback.onError(result);
            return;
        }
        try {
            JSONObject object = new JSONObject(content);
            // A reply without resultCode gets -9999 and so is routed to PayResultActivity.
            result.setResultCode(object.optInt("resultCode", -9999));
            result.payAmount = object.optInt("amount", Integer.MIN_VALUE);
            // 订单状态
            result.orderStatus = object.optInt("orderStatus", Integer.MIN_VALUE);
            // 订单号
            result.orderId = object.optString("orderId");
            // 商品原始价格
            result.productAmount = object.optInt("productAmount", Integer.MIN_VALUE);
            // 点券余额（注意：这里要显示的价格是以“分”为单位）
            result.balance = object.optInt("balance", Integer.MIN_VALUE);
            // 签名
            result.sign = object.optString("sign");
            // timeStamp
            result.timeStamp = object.optLong("timeStamp", Long.MIN_VALUE);
            // 支持的渠道类型
            result.channels = object.optString("channels");
            // 预置值
            result.presetAmount = object.optString("supportNums");
            // 商品名称
            result.goodsName = object.optString("goodsName");
            // 支付时间
            result.payTime = object.optLong("payTime", Long.MIN_VALUE);

            callback.onComplete();

            // Only an insufficient balance or a missing account leads to recharge; every other
            // code, success included, opens PayResultActivity.
            if (PaymentResult.RESULT_CODE_INSUFFICIENT_BALANCE != result.getResultCode()
                    && PaymentResult.RESULT_CODE_ACCOUNT_NOT_EXIST != result.getResultCode()) {
                Intent intent = new Intent(activity, PayResultActivity.class);
                intent.putExtra("EXTRA_DQ_CONFIGURATION", configuration);

                // The callback and result reach PayResultActivity through its static setters, not
                // through the intent, and are set before the activity starts.
                PayResultActivity.setCallback(callback);
                PayResultActivity.setPaymentResult(result);

                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, RechargeActivity.class);
                RechargeInfo rechargeInfo = new RechargeInfo();
                rechargeInfo.balance = result.balance;
                // Example: payAmount 800 and balance 300 give a rechargeAmount of 500.
                rechargeInfo.rechargeAmount = result.payAmount - result.balance;
                rechargeInfo.channels = result.channels;
                rechargeInfo.bduss = info.bduss;
                rechargeInfo.orderId = result.orderId;
                rechargeInfo.goodName = result.goodsName;
                rechargeInfo.wxAppId = configuration.wxAppId;

                intent.putExtra("EXTRA_RECHARGE_INFO", rechargeInfo);
                intent.putExtra("EXTRA_DQ_CONFIGURATION", configuration);

                // Started for a result with info.requestCode, so the outcome comes back to the
                // calling activity's onActivityResult. On this path the callback receives only
                // onComplete.
                activity.startActivityForResult(intent, info.requestCode);
            }
        } catch (Throwable e) {
            // Covers JSON parse errors and any throwable raised while filling the result or
            // starting an activity.
            result.setResultCode(-9999);
            callback.onComplete();
            callback.onError(result);
        }
    }
}
