/*
 * Plain holder for one order's payment fields, filled by the caller and read by the cashier;
 * payAmount is an int, while productAmount is an Integer so it can stay null, which CashierTest
 * relies on.
 */
package com.baidu.dq.dto;

import com.baidu.dq.util.enumeration.EncodingType;
import com.baidu.dq.util.enumeration.SignType;

/**
 * 支付信息
 * 
 */
public class PaymentInfo {
    public String bduss;
    public EncodingType charset;
    public String clientIp;
    public String currency;
    public String deviceId;
    public String goodsName;
    public String orderId;
    public int payAmount;
    public Integer productAmount;
    public int requestCode;
    public String returnUrl;
    public String securityTimeStamp;
    public String sign;
    public SignType signType;
    public String uid;
    public String version;
    public int isMonth;
    public int needCheck;
}
