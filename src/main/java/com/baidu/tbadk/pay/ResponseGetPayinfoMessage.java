/*
 * Response message for getpayinfo: decoding keeps only the pay_status number, wrapped in a
 * PayInfoResultData.
 */
package com.baidu.tbadk.pay;

import com.baidu.tbadk.message.http.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * getpayinfo 的返回消息
 */
public class ResponseGetPayinfoMessage extends JsonHttpResponsedMessage {

	private PayInfoResultData payInfoResultData;

	public ResponseGetPayinfoMessage(int cmd) {
		super(cmd);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject json) {
		// A missing or non-numeric pay_status becomes -1, which matches none of the states 0 to 3.
		payInfoResultData = new PayInfoResultData(json.optInt("pay_status", -1));
	}

	PayInfoResultData getPayInfoResultData() {
		return payInfoResultData;
	}

	/**
	 * 支付状态：0 未支付；1 已支付；2 处理中；3 失败
	 */
	static class PayInfoResultData {
		private final int pay_status;

		PayInfoResultData(int payStatus) {
			pay_status = payStatus;
		}

		int getPay_status() {
			return pay_status;
		}
	}
}
