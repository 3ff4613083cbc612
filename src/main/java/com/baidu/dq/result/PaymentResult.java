/*
 * Represents a payment response and converts it to and from JSON: fromJSON fills the public fields
 * from a JSON string, toJSON writes them back under the same key names, and getResultMsg supplies
 * display text. Status codes fall into groups: 10000–10022 for results, -1 for cancel, -101 to
 * -112 for parameter checks, plus -200 and -9999. A static map, built once when the class loads,
 * links each of these codes to a Chinese message, and getResultMsg falls back to it whenever the
 * result has no message of its own. resultCode and resultMsg are inherited from DQResult.
 */
package com.baidu.dq.result;

import android.text.TextUtils;

import com.baidu.dq.util.JsonSerializable;
import com.baidu.dq.util.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付接口返回
 * 
 */
public class PaymentResult extends DQResult implements JsonSerializable {

    /**
     * Result codes run from 10000 to 10022, and each has a RESULT_MSG_ text with the same suffix,
     * paired with it in the static block below.
     */
    public static final int RESULT_CODE_SUCCESS = 10000;
    public static final int RESULT_CODE_FAILURE = 10001;
    public static final int RESULT_CODE_TRANSACTION_FINISHED = 10002;

    public static final int RESULT_CODE_MISSING_PARAMS = 10003;
    public static final int RESULT_CODE_NETWORK_FAILURE = 10004;
    public static final int RESULT_CODE_PARAM_TOO_LENGTH = 10005;
    public static final int RESULT_CODE_RECORD_ALREADY_EXIST = 10006;
    public static final int RESULT_CODE_RECORD_NOT_EXIST = 10007;
    public static final int RESULT_CODE_TRANSACTION_SETTLEMENT_ERROR = 10008;
    public static final int RESULT_CODE_SIGN_VERIFY_FAILED = 10009;
    public static final int RESULT_CODE_INSUFFICIENT_BALANCE = 10010;
    public static final int RESULT_CODE_ORDER_CREATION_FAILED = 10011;

    public static final int RESULT_CODE_EMPTY_PRODUCT_NO = 10012;
    public static final int RESULT_CODE_INVALID_ORDER_STATUS = 10013;
    public static final int RESULT_CODE_ACCOUNT_NOT_EXIST = 10014;
    public static final int RESULT_CODE_BALANCE_FROZEN = 10015;
    public static final int RESULT_CODE_ORDER_FROZEN = 10016;
    public static final int RESULT_CODE_RECHARGE_FAILURE = 10017;

    public static final int RESULT_CODE_REQUEST_TIMEOUT = 10018;
    public static final int RESULT_CODE_MERCHANT_NOT_EXIST = 10019;
    public static final int RESULT_CODE_PAYMENT_PASSWORD_REQUIRED = 10020;
    public static final int RESULT_CODE_SMS_VERIFY_CODE_REQUIRED = 10021;
    public static final int RESULT_CODE_LOGIN_STATUS_EXPIRED = 10022;

    /**
     * Cancel is the only negative code in the RESULT_CODE_ group, and it stays clear of the -101
     * to -112 ERROR_CODE_ range.
     */
    public static final int RESULT_CODE_CANCEL = -1;

    public static final String RESULT_MSG_SUCCESS = "成功";
    public static final String RESULT_MSG_FAILURE = "失败";
    public static final String RESULT_MSG_TRANSACTION_FINISHED = "交易结束";

    public static final String RESULT_MSG_MISSING_PARAMS = "参数不完整";
    public static final String RESULT_MSG_NETWORK_FAILURE = "网络连接错误";
    public static final String RESULT_MSG_PARAM_TOO_LENGTH = "参数值太长";
    public static final String RESULT_MSG_RECORD_ALREADY_EXIST = "记录已经存在";
    public static final String RESULT_MSG_RECORD_NOT_EXIST = "记录值不存在";
    public static final String RESULT_MSG_TRANSACTION_SETTLEMENT_ERROR = "交易结算错误";
    public static final String RESULT_MSG_SIGN_VERIFY_FAILED = "签名验证失败";
    public static final String RESULT_MSG_INSUFFICIENT_BALANCE = "账号余额不足";
    public static final String RESULT_MSG_ORDER_CREATION_FAILED = "订单创建失败";

    public static final String RESULT_MSG_EMPTY_PRODUCT_NO = "产品线编号不存在";
    public static final String RESULT_MSG_INVALID_ORDER_STATUS = "订单状态无效";
    public static final String RESULT_MSG_ACCOUNT_NOT_EXIST = "用户账户不存在";
    public static final String RESULT_MSG_BALANCE_FROZEN = "账户余额已被锁定";
    public static final String RESULT_MSG_ORDER_FROZEN = "订单已被锁定";
    public static final String RESULT_MSG_RECHARGE_FAILURE = "充值失败";

    public static final String RESULT_MSG_REQUEST_TIMEOUT = "请求超时,请求加密时间到实际请求支付接口时间差不能超过2分钟";
    public static final String RESULT_MSG_MERCHANT_NOT_EXIST = "商户不存在";
    public static final String RESULT_MSG_PAYMENT_PASSWORD_REQUIRED = "需要支付密码";
    public static final String RESULT_MSG_SMS_VERIFY_CODE_REQUIRED = "需要手机验证码";
    public static final String RESULT_MSG_LOGIN_STATUS_EXPIRED = "登录状态异常";

    public static final String RESULT_MSG_CANCEL = "取消";

    /**
     * Parameter-check codes run from -101 to -112 without gaps; RechargeResult uses -101 to -104
     * for other meanings, but each class looks codes up in its own map.
     */
    public static final int ERROR_CODE_EMPTY_ORDER_ID = -101;
    public static final int ERROR_CODE_EMPTY_GOODS_NAME = -102;
    public static final int ERROR_CODE_EMPTY_RETURN_URL = -103;
    public static final int ERROR_CODE_INVALID_AMOUNT = -104;
    public static final int ERROR_CODE_INVALID_PRODUCT_AMOUNT = -105;
    public static final int ERROR_CODE_INVALID_SIGN = -106;
    public static final int ERROR_CODE_EMPTY_UID = -107;
    public static final int ERROR_CODE_EMPTY_BDUSS = -108;
    public static final int ERROR_CODE_EMPTY_DEVICE_ID = -109;
    public static final int ERROR_CODE_EMPTY_VERSION = -110;
    public static final int ERROR_CODE_EMPTY_SECURITY_TIMESTAMP = -111;
    public static final int ERROR_CODE_EMPTY_CURRENCY = -112;

    public static final String ERROR_MSG_EMPTY_ORDER_ID = "订单编号不能为空";
    public static final String ERROR_MSG_EMPTY_GOODS_NAME = "商品名称不能为空";
    public static final String ERROR_MSG_EMPTY_RETURN_URL = "通知地址不能为空";
    public static final String ERROR_MSG_INVALID_AMOUNT = "订单金额必须大于0";
    public static final String ERROR_MSG_INVALID_PRODUCT_AMOUNT = "虚拟币金额必须大于0";
    public static final String ERROR_MSG_INVALID_SIGN = "MD5签名不能为空";
    public static final String ERROR_MSG_EMPTY_UID = "uid不能为空";
    public static final String ERROR_MSG_EMPTY_BDUSS = "bduss不能为空";
    public static final String ERROR_MSG_EMPTY_DEVICE_ID = "设备号不能为空";
    public static final String ERROR_MSG_EMPTY_VERSION = "接口版本号不能为空";
    public static final String ERROR_MSG_EMPTY_SECURITY_TIMESTAMP = "时间戳不能为空";
    public static final String ERROR_MSG_EMPTY_CURRENCY = "币种不能为空";

    /**
     * Filled once by the static initializer and, in the code shown, only read after that by
     * getResultMsg; the keys are boxed Integers, so an int resultCode is autoboxed to match.
     */
    private static Map<Integer, String> messagesByCode = new HashMap<Integer, String>();

    public int payAmount;
    public String orderId;
    public int orderStatus;
    /**
     * productAmount, timeStamp and payTime are boxed so they can be null; toJSON then leaves their
     * keys out, while fromJSON never leaves them null because it puts MIN_VALUE defaults in their
     * place.
     */
    public Integer productAmount;
    public Long timeStamp;
    public String sign;
    public int balance;
    public String channels;
    public String presetAmount;
    public String goodsName;
    public Long payTime;


    /**
     * These key names match the literals used in toJSON and fromJSON, but those methods spell the
     * strings out instead of using these constants, so changing a constant alone changes neither
     * format.
     */
    public static final String KEY_PAY_AMOUNT = "pay_amount";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_ORDER_STATUS = "order_status";
    public static final String KEY_PRODUCT_AMOUNT = "product_amount";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_CHANNELS = "channels";
    public static final String KEY_PRESET_AMOUNT = "preset_amount";
    public static final String KEY_GOODS_NAME = "goods_name";
    public static final String KEY_PAY_TIME = "pay_time";

    @Override
    public String toJSON() {
        JSONObject json = new JSONObject();
        String jsonStr = null;

        try {
            json.put("result_code", this.resultCode);
            json.put("result_msg", this.getResultMsg());
            json.put("pay_amount", this.payAmount);
            // With org.json, putting a null value removes the key, so a null orderId,
            // productAmount, timeStamp, sign or string field is left out of the output rather than
            // written as null.
            json.put("order_id", this.orderId);
            json.put("order_status", this.orderStatus);
            json.put("product_amount", this.productAmount);
            json.put("timestamp", this.timeStamp);
            json.put("sign", this.sign);
            json.put("balance", this.balance);
            json.put("channels", this.channels);
            json.put("preset_amount", this.presetAmount);
            json.put("goods_name", this.goodsName);
            json.put("pay_time", this.payTime);
            
            jsonStr = json.toString();
        } catch (JSONException e) {
            // ignore
        }

        // Null comes back only if a put threw JSONException, which it does for a null key or a
        // non-finite number.
        return jsonStr;
    }

    /**
     * Parses a JSON string into a new PaymentResult and gives missing keys sentinel defaults
     * instead of failing: for example, {"result_code":10000} yields resultCode 10000, payAmount
     * Integer.MIN_VALUE, orderId "" and timeStamp Long.MIN_VALUE.
     */
    public static PaymentResult fromJSON(String jsonstr) {
        PaymentResult paymentResult = new PaymentResult();
        try {
            JSONObject json = new JSONObject(jsonstr);
            // A missing result_code becomes -9999, which the static map links to the generic
            // network-error text, so getResultMsg still has something to show.
            paymentResult.resultCode = json.optInt("result_code", -9999);
            paymentResult.resultMsg = json.optString("result_msg");
            paymentResult.payAmount = json.optInt("pay_amount", Integer.MIN_VALUE);
            paymentResult.orderId = json.optString("order_id");
            paymentResult.orderStatus = json.optInt("order_status", Integer.MIN_VALUE);
            // Unlike toJSON, this side never yields null: a productAmount missing from the JSON
            // comes back as Integer.MIN_VALUE, so a null field sent through toJSON and then
            // fromJSON does not come back as null.
            paymentResult.productAmount = json.optInt("product_amount", Integer.MIN_VALUE);
            paymentResult.timeStamp = json.optLong("timestamp", Long.MIN_VALUE);
            paymentResult.sign = json.optString("sign");
            paymentResult.balance = json.optInt("balance", Integer.MIN_VALUE);
            paymentResult.channels = json.optString("channels");
            paymentResult.presetAmount = json.optString("preset_amount");
            paymentResult.goodsName = json.optString("goods_name");
            paymentResult.payTime = json.optLong("pay_time", Long.MIN_VALUE);
            
        } catch (Throwable e) {
            // The opt calls do not throw, so a failure here comes from the JSONObject constructor
            // on malformed input; the throwable goes to L.e, and the object is returned with no
            // field taken from the JSON.
            L.e(e);
            return paymentResult;
        }
        
        return paymentResult;
    }

    @Override
    public String getResultMsg() {
        if (!TextUtils.isEmpty(resultMsg)) {
            return resultMsg;
        } else {
            return messagesByCode.containsKey(resultCode) ? messagesByCode.get(resultCode) : "网络异常，请稍后再试";
        }
    }

    static {
        // Codes -200 and -9999 have no named constants here; -9999 is the default fromJSON uses
        // when result_code is missing.
        messagesByCode.put(-200, "网络不可用，请稍后再试");
        messagesByCode.put(-9999, "网络异常，请稍后再试");
        messagesByCode.put(ERROR_CODE_EMPTY_ORDER_ID, ERROR_MSG_EMPTY_ORDER_ID);
        messagesByCode.put(ERROR_CODE_EMPTY_GOODS_NAME, ERROR_MSG_EMPTY_GOODS_NAME);
        messagesByCode.put(ERROR_CODE_EMPTY_RETURN_URL, ERROR_MSG_EMPTY_RETURN_URL);
        messagesByCode.put(ERROR_CODE_INVALID_AMOUNT, ERROR_MSG_INVALID_AMOUNT);
        messagesByCode.put(ERROR_CODE_INVALID_PRODUCT_AMOUNT, ERROR_MSG_INVALID_PRODUCT_AMOUNT);
        messagesByCode.put(ERROR_CODE_INVALID_SIGN, ERROR_MSG_INVALID_SIGN);
        messagesByCode.put(ERROR_CODE_EMPTY_UID, ERROR_MSG_EMPTY_UID);
        messagesByCode.put(ERROR_CODE_EMPTY_BDUSS, ERROR_MSG_EMPTY_BDUSS);
        messagesByCode.put(ERROR_CODE_EMPTY_DEVICE_ID, ERROR_MSG_EMPTY_DEVICE_ID);
        messagesByCode.put(ERROR_CODE_EMPTY_VERSION, ERROR_MSG_EMPTY_VERSION);
        messagesByCode.put(ERROR_CODE_EMPTY_SECURITY_TIMESTAMP, ERROR_MSG_EMPTY_SECURITY_TIMESTAMP);
        messagesByCode.put(ERROR_CODE_EMPTY_CURRENCY, ERROR_MSG_EMPTY_CURRENCY);

        // Each RESULT_CODE_ constant is paired with the RESULT_MSG_ text of the same suffix; a new
        // code needs an entry here as well, or getResultMsg falls back to the generic text.
        messagesByCode.put(RESULT_CODE_SUCCESS, RESULT_MSG_SUCCESS);
        messagesByCode.put(RESULT_CODE_FAILURE, RESULT_MSG_FAILURE);
        messagesByCode.put(RESULT_CODE_TRANSACTION_FINISHED, RESULT_MSG_TRANSACTION_FINISHED);

        messagesByCode.put(RESULT_CODE_MISSING_PARAMS, RESULT_MSG_MISSING_PARAMS);
        messagesByCode.put(RESULT_CODE_NETWORK_FAILURE, RESULT_MSG_NETWORK_FAILURE);
        messagesByCode.put(RESULT_CODE_PARAM_TOO_LENGTH, RESULT_MSG_PARAM_TOO_LENGTH);
        messagesByCode.put(RESULT_CODE_RECORD_ALREADY_EXIST, RESULT_MSG_RECORD_ALREADY_EXIST);
        messagesByCode.put(RESULT_CODE_RECORD_NOT_EXIST, RESULT_MSG_RECORD_NOT_EXIST);
        messagesByCode.put(RESULT_CODE_TRANSACTION_SETTLEMENT_ERROR,
                RESULT_MSG_TRANSACTION_SETTLEMENT_ERROR);
        messagesByCode.put(RESULT_CODE_SIGN_VERIFY_FAILED, RESULT_MSG_SIGN_VERIFY_FAILED);
        messagesByCode.put(RESULT_CODE_INSUFFICIENT_BALANCE, RESULT_MSG_INSUFFICIENT_BALANCE);
        messagesByCode.put(RESULT_CODE_ORDER_CREATION_FAILED, RESULT_MSG_ORDER_CREATION_FAILED);
        messagesByCode.put(RESULT_CODE_EMPTY_PRODUCT_NO, RESULT_MSG_EMPTY_PRODUCT_NO);
        messagesByCode.put(RESULT_CODE_INVALID_ORDER_STATUS, RESULT_MSG_INVALID_ORDER_STATUS);
        messagesByCode.put(RESULT_CODE_ACCOUNT_NOT_EXIST, RESULT_MSG_ACCOUNT_NOT_EXIST);
        messagesByCode.put(RESULT_CODE_BALANCE_FROZEN, RESULT_MSG_BALANCE_FROZEN);
        messagesByCode.put(RESULT_CODE_ORDER_FROZEN, RESULT_MSG_ORDER_FROZEN);
        messagesByCode.put(RESULT_CODE_RECHARGE_FAILURE, RESULT_MSG_RECHARGE_FAILURE);
        messagesByCode.put(RESULT_CODE_REQUEST_TIMEOUT, RESULT_MSG_REQUEST_TIMEOUT);
        messagesByCode.put(RESULT_CODE_MERCHANT_NOT_EXIST, RESULT_MSG_MERCHANT_NOT_EXIST);
        messagesByCode.put(RESULT_CODE_PAYMENT_PASSWORD_REQUIRED,
                RESULT_MSG_PAYMENT_PASSWORD_REQUIRED);
        messagesByCode.put(RESULT_CODE_SMS_VERIFY_CODE_REQUIRED,
                RESULT_MSG_SMS_VERIFY_CODE_REQUIRED);
        messagesByCode.put(RESULT_CODE_LOGIN_STATUS_EXPIRED, RESULT_MSG_LOGIN_STATUS_EXPIRED);

        messagesByCode.put(RESULT_CODE_CANCEL, RESULT_MSG_CANCEL);
    }

}
