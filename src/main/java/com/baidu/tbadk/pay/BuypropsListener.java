/*
 * Handles the buyprops HTTP reply for PayActivity. On HTTP 200 with error 0 it logs the order
 * fields, turns the returned pay_info into the activity's payInfo and starts the payment SDK. On
 * any other status it hides the progress view, shows the server's error text (or a network-error
 * toast when that text is empty) and cancels. A missing or non-buyprops reply also cancels, which
 * finishes the activity.
 */
package com.baidu.tbadk.pay;

import android.text.TextUtils;

import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tieba.StringResources;

class BuypropsListener extends HttpMessageListener {

	/**
	 * Owning activity; this listener writes its payInfo and uses its payView, startPay and
	 * cancelPay.
	 */
	final PayActivity activity;

	BuypropsListener(PayActivity activity, int cmd) {
		super(cmd);
		this.activity = activity;
	}

	@Override
	public void onMessage(HttpResponsedMessage responsedMessage) {
		// The cmd check guards the cast below, which relies on PayActivity registering
		// ResponseBuypropsMessage as the response class for 1001504.
		if (responsedMessage != null && responsedMessage.getCmd() == 1001504) {
			int statusCode = responsedMessage.getStatusCode();
			int errorCode = responsedMessage.getError();
			final ResponseBuypropsMessage response = (ResponseBuypropsMessage) responsedMessage;
			// These defaults remain when pay_info is absent, so the log string still builds, e.g.
			// "orderId: goodsName: amount: 0productAmount: 0".
			String orderId = "";
			String goodsName = "";
			int productAmount = 0;
			int amount = 0;
			if (null != response.getBuypropsData() && null != response.getBuypropsData().getPay_info()) {
				orderId = response.getBuypropsData().getPay_info().getOrderId();
				goodsName = response.getBuypropsData().getPay_info().getGoodsName();
				productAmount = response.getBuypropsData().getPay_info().getProductAmount();
				amount = response.getBuypropsData().getPay_info().getAmount();
			}
			String errorStr = "orderId: " + orderId + "goodsName: " + goodsName + "amount: " + amount + "productAmount: " + productAmount;
			// Payment needs both HTTP 200 and error 0. If buyprops data is missing, the flow is
			// cancelled.
			if (statusCode == 200 && errorCode == 0) {
				if (null != response.getBuypropsData()) {
					TiebaStatic.payLog(response.getErrorString(), errorCode, "buyPropsReturn", errorStr);

					// 转换成 PaymentInfo
					activity.payInfo = activity.buildPaymentInfo(response.getBuypropsData().getPay_info());

					// 调起支付sdk开始支付
					activity.startPay();
				} else {
					activity.cancelPay();
				}
			} else {
				activity.payView.hideProgress();
				if (TextUtils.isEmpty(response.getErrorString())) {
					activity.showToast(StringResources.neterror);
				} else {
					activity.showToast(response.getErrorString());
				}

				// Only replies that reached the server are logged; transport failures go straight
				// to cancel.
				if (statusCode == 200) {
					TiebaStatic.payLog(response.getErrorString(), errorCode, "buyPropsReturn", errorStr);
				}

				// 取消支付流程
				activity.cancelPay();
			}
		} else {
			// 取消支付流程
			activity.cancelPay();
		}
	}
}
