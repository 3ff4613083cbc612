/*
 * Receives the DQCashier payment outcome for PayActivity. Error and failure both hide the progress
 * view, show a failure toast, log the order fields when a result exists, and finish the flow.
 * Success logs, stores the order id as payId and requests the payment status, leaving the activity
 * open until PayinfoListener ends it. onComplete only hides the progress view after the base
 * handling.
 */
package com.baidu.tbadk.pay;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.result.PaymentResult;
import com.baidu.tbadk.core.util.TiebaStatic;

class PayCallback extends DQCallback<PaymentResult> {

	final PayActivity activity;

	PayCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(PaymentResult paymentResult) {
		handlePaymentError(paymentResult);
	}

	@Override
	public void onFailure(PaymentResult paymentResult) {
		handlePaymentFailure(paymentResult);
	}

	@Override
	public void onSuccess(PaymentResult paymentResult) {
		handlePaymentSuccess(paymentResult);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		activity.payView.hideProgress();
	}

	public void handlePaymentError(PaymentResult result) {
		// The base class handling runs first, before the activity is finished.
		super.onError(result);

		activity.payView.hideProgress();
		activity.showToast("支付失败");

		if (null != result) {
			String extraInfo = "orderId:" + result.orderId + "goodsName: " + result.goodsName
					+ "amount: " + result.payAmount + "productAmount: " + result.productAmount;

			TiebaStatic.payLog("", result.orderStatus, "onError", extraInfo);
		}
		// Finishes even when result is null, so a failed payment never leaves the screen open.
		activity.finishPayFlow();
	}

	public void handlePaymentFailure(PaymentResult result) {
		super.onFailure(result);

		activity.payView.hideProgress();
		activity.showToast("支付失败");

		if (null != result) {
			String extraInfo = "orderId:" + result.orderId + "goodsName: " + result.goodsName
					+ "amount: " + result.payAmount + "productAmount: " + result.productAmount;

			TiebaStatic.payLog("", result.orderStatus, "onFailure", extraInfo);
		}
		activity.finishPayFlow();
	}

	public void handlePaymentSuccess(PaymentResult result) {
		super.onSuccess(result);

		// A null result skips both the log and the status query, so nothing finishes the activity
		// from this path.
		if (null != result) {
			String extraInfo = "orderId:" + result.orderId + "goodsName: " + result.goodsName
					+ "amount: " + result.payAmount + "productAmount: " + result.productAmount;

			TiebaStatic.payLog("", result.orderStatus, "onSuccess", extraInfo);

			// The SDK's order id becomes the pay_id that getpayinfo queries.
			activity.payId = result.orderId;
			activity.requestPayInfo();
		}
	}
}
