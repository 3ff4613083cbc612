/*
 * Handles declining the WeChat download dialog, whether by button or by cancelling. It closes the
 * dialog, tells the user WeChat can't be used for payment, detaches the owner's api and hides the
 * loading dialog. Setting finish back to true lets a new payment command start.
 */
package com.baidu.dq.util.interpreter;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.dq.activity.RechargeActivity;

class WeixinCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	final OpenWeixinInterpreter owner;
	final Context context;
	
	WeixinCancelListener(OpenWeixinInterpreter owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Toast.makeText(context, "未成功安装，不能使用微信完成支付", Toast.LENGTH_SHORT).show();
		owner.api.detach();
		((RechargeActivity)context).dismissProgressDialog();
		owner.finish = true;
	}

	/** 返回键与“取消”按钮相同 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
}
