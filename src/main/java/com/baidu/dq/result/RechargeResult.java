/*
 * Represents a recharge outcome whose display text comes from getResultMsg: a non-empty inherited
 * resultMsg is returned as it is, and otherwise the inherited resultCode is looked up in a static
 * map filled once when the class loads, with a generic network-error text for codes the map lacks.
 */
package com.baidu.dq.result;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RechargeResult extends DQResult {

    public static final int RESULT_CODE_RECHARGE_SUCCESS = 1;
    public static final int RESULT_CODE_RECHARGE_CANCEL = -1;

    public static final int ERROR_CODE_EMPTY_PRESET_AMOUNT = -101;
    public static final int ERROR_CODE_INVALID_PAY_AMOUNT = -102;
    public static final int ERROR_CODE_EMPTY_CHANNELS = -103;
    public static final int ERROR_CODE_EMPTY_BDUSS = -104;


    /**
     * This group and the 4000, 6001 and 9000 group below have no entries in the map, so without a
     * resultMsg they show the generic text; code 1 is the exception, because it equals
     * RESULT_CODE_RECHARGE_SUCCESS and maps to that message.
     */
    public static final int RESULT_CODE_BDWLTPAY_SUCCESS = 0;
    public static final int RESULT_CODE_BDWLTPAY_DEALING = 1;
    public static final int RESULT_CODE_BDWLTPAY_CANCELED = 2;
    public static final int RESULT_CODE_BDWLTPAY_UNSUPPORT = 3;
    public static final int RESULT_CODE_BDWLTPAY_INVALID_TOKEN = 4;

    public static final int RESULT_CODE_ALIPAY_SYSTEM_ERROR = 4000;
    public static final int RESULT_CODE_ALIPAY_RECHARGE_SUCCESS = 9000;
    public static final int RESULT_CODE_ALIPAY_CANCELED = 6001;

    public static final String RESULT_MSG_RECHARGE_SUCCESS = "充值成功";
    public static final String RESULT_MSG_RECHARGE_CANCEL = "取消充值";

    public static final String ERROR_MSG_EMPTY_PRESET_AMOUNT = "预设充值金额不能为空";
    public static final String ERROR_MSG_INVALID_PAY_AMOUNT = "支付金额必须大于0";
    public static final String ERROR_MSG_EMPTY_CHANNELS = "充值渠道不能为空";
    public static final String ERROR_MSG_EMPTY_BDUSS = "bduss不能为空";

    /**
     * Kept apart from PaymentResult's map, so the shared values -1 and -101 to -104 resolve to
     * this class's own texts.
     */
    private static Map<Integer, String> messagesByCode = new HashMap<Integer, String>();
    
    @Override
    public String getResultMsg() {
        if (!TextUtils.isEmpty(resultMsg)) {
            return resultMsg;
        } else {
            return messagesByCode.containsKey(resultCode) ? messagesByCode.get(resultCode) : "网络异常，请稍后再试";
        }
    }

    static {
        messagesByCode.put(-200, "网络不可用，请稍后再试");
        messagesByCode.put(-9999, "网络异常，请稍后再试");
        messagesByCode.put(ERROR_CODE_EMPTY_PRESET_AMOUNT, ERROR_MSG_EMPTY_PRESET_AMOUNT);
        messagesByCode.put(ERROR_CODE_INVALID_PAY_AMOUNT, ERROR_MSG_INVALID_PAY_AMOUNT);
        messagesByCode.put(ERROR_CODE_EMPTY_CHANNELS, ERROR_MSG_EMPTY_CHANNELS);
        messagesByCode.put(ERROR_CODE_EMPTY_BDUSS, ERROR_MSG_EMPTY_BDUSS);
        messagesByCode.put(RESULT_CODE_RECHARGE_SUCCESS, RESULT_MSG_RECHARGE_SUCCESS);

        messagesByCode.put(RESULT_CODE_RECHARGE_CANCEL, RESULT_MSG_RECHARGE_CANCEL);
    }
}
