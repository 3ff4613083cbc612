/*
 * Main-looper handler bound to one PayActivity: a message with what 1 makes it call requestPayInfo
 * again, and all other messages are ignored.
 */
package com.baidu.tbadk.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 延时查询支付结果：消息 1 到达时再次查询支付信息
 */
class AutoProgressDialog extends Handler {

	final PayActivity activity;

	AutoProgressDialog(PayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.requestPayInfo();
		}
	}
}
