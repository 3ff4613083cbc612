/*
 * Runs AliPay's pay call off the main thread with the first command parameter, then posts the
 * result string to the interpreter's Handler as MSG_PAY_RESULT.
 */
package com.baidu.dq.util.interpreter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.app.sdk.AliPay;

class AliPayTask implements Runnable
{
	final AliPayInterpreter outer;
	final Activity activity;
	final Command command;
	
	AliPayTask(AliPayInterpreter outer, Activity activity, Command command)
	{
		this.outer = outer;
		this.activity = activity;
		this.command = command;
	}

	@Override
	public void run()
	{
		// The Activity cast was already checked by AliPayInterpreter before this task was created.
		AliPay alipay = new AliPay(activity, outer.handler);
		String payInfo = command.getParams().get(0);
		String result = alipay.pay(payInfo);
		int i = 1;

		// 结果为空时重试，最多共调用 10 次
		System.out.println("payInfo:"+payInfo);
		while(TextUtils.isEmpty(result) == true){
			result = alipay.pay(payInfo);
			i++;
			if (i == 10){
				break;
			}
		}
		
		System.out.println("result:"+result);
		// The Handler gets the result even when it is still empty after all the retries.
		Message msg = new Message();
		msg.what = AliPayInterpreter.MSG_PAY_RESULT;
		msg.obj = result;
		outer.handler.sendMessage(msg);
	}
	
}
