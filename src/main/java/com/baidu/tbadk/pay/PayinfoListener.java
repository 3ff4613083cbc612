/*
 * Handles the getpayinfo reply that follows a successful SDK payment. A good reply with status 2
 * gets one extra wait: the first time, it sets hasWaitedOnce and posts message 1 to the activity's
 * handler five minutes later; the second time, it finishes. Any other status, missing data or
 * non-getpayinfo reply finishes the flow, while HTTP or server errors cancel it.
 */
package com.baidu.tbadk.pay;

import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.tbadk.core.util.TiebaStatic;

class PayinfoListener extends HttpMessageListener {

	final PayActivity activity;

	PayinfoListener(PayActivity activity, int cmd) {
		super(cmd);
		this.activity = activity;
	}

	@Override
	public void onMessage(HttpResponsedMessage responsedMessage) {
		if (responsedMessage != null && responsedMessage.getCmd() == 1001505) {
			int statusCode = responsedMessage.getStatusCode();
			int errorCode = responsedMessage.getError();
			final ResponseGetPayinfoMessage response = (ResponseGetPayinfoMessage) responsedMessage;
			// Logs -1 when the reply has no result data.
			String errorStr = "pay_status: " + (response.getPayInfoResultData() != null ? response.getPayInfoResultData().getPay_status() : -1);
			if (statusCode == 200 && errorCode == 0) {
				if (null != response.getPayInfoResultData()) {
					TiebaStatic.payLog(response.getErrorString(), errorCode, "getpayinfoReturn", errorStr);
					if (response.getPayInfoResultData().getPay_status() == 2) {
						// 第一次时延时 5 分钟后再处理，第二次直接结束
						if (activity.hasWaitedOnce) {
							activity.finishPayFlow();
						} else {
							activity.hasWaitedOnce = true;
							// 300000 ms equals 5 × 60 × 1000. Message 1 matches initialStep, so
							// onDestroy removes it if the activity goes away first.
							activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(1), 300000L);
						}
					} else if (response.getPayInfoResultData().getPay_status() == 0) {
						activity.finishPayFlow();
					} else if (response.getPayInfoResultData().getPay_status() == 1) {
						activity.finishPayFlow();
					} else if (response.getPayInfoResultData().getPay_status() == 3) {
						activity.finishPayFlow();
					} else {
						activity.finishPayFlow();
					}
				} else {
					activity.finishPayFlow();
				}
			} else {
				// Only replies that reached the server are logged; transport failures just cancel.
				if (statusCode == 200) {
					TiebaStatic.payLog(response.getErrorString(), errorCode, "getpayinfoReturn", errorStr);
				}

				// 取消支付流程
				activity.cancelPay();
			}
		} else {
			activity.finishPayFlow();
		}
	}
}
