/*
 * Reads the buyprops JSON answer: the pay_info object, if present, becomes a PayInfo that holds
 * the order fields the pay SDK needs. All fields are read once in the constructor and exposed only
 * through getters.
 */
package com.baidu.tbadk.pay;

import org.json.JSONObject;

/**
 * buyprops 返回的数据
 */
class BuypropsData {

	private final PayInfo pay_info;

	BuypropsData(JSONObject json) {
		JSONObject payInfo = json.optJSONObject("pay_info");
		// Without a pay_info object the field stays null, so callers must check getPay_info before
		// using it.
		pay_info = payInfo == null ? null : new PayInfo(payInfo);
	}

	PayInfo getPay_info() {
		return pay_info;
	}

	/**
	 * 支付sdk所需的订单信息
	 */
	static class PayInfo {
		private final String orderId;
		private final String goodsName;
		private final int amount;
		private final int productAmount;
		private final int signMethod;
		private final String charset;
		private final int currency;
		private final String bduss;
		private final String clientIp;
		private final String device;
		private final String returnUrl;
		private final String sign;
		private final String securityTimeStamp;
		private final String version;

		/**
		 * Missing fields do not throw: optString gives an empty string and optInt gives 0, so an
		 * absent amount reads as 0.
		 */
		PayInfo(JSONObject json) {
			orderId = json.optString("orderId");
			goodsName = json.optString("goodsName");
			amount = json.optInt("amount");
			productAmount = json.optInt("productAmount");
			signMethod = json.optInt("signMethod");
			// charset alone falls back to null rather than an empty string, so an absent charset
			// can be told apart from an empty one.
			charset = json.optString("charset", null);
			currency = json.optInt("currency");
			bduss = json.optString("bduss");
			clientIp = json.optString("clientIp");
			device = json.optString("device");
			returnUrl = json.optString("returnUrl");
			sign = json.optString("sign");
			securityTimeStamp = json.optString("securityTimeStamp");
			version = json.optString("version");
		}

		String getOrderId() {
			return orderId;
		}

		String getGoodsName() {
			return goodsName;
		}

		int getAmount() {
			return amount;
		}

		int getProductAmount() {
			return productAmount;
		}

		int getSignMethod() {
			return signMethod;
		}

		String getCharset() {
			return charset;
		}

		int getCurrency() {
			return currency;
		}

		String getBduss() {
			return bduss;
		}

		String getClientIp() {
			return clientIp;
		}

		String getDevice() {
			return device;
		}

		String getReturnUrl() {
			return returnUrl;
		}

		String getSign() {
			return sign;
		}

		String getSecurityTimeStamp() {
			return securityTimeStamp;
		}

		String getVersion() {
			return version;
		}
	}
}
