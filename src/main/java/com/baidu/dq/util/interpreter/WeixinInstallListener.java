/*
 * Handles accepting the WeChat download offer. It opens the WeChat site with an ACTION_VIEW
 * intent, detaches the owner's api and dismisses the loading dialog. Resetting finish lets the
 * next payment command be accepted.
 */
package com.baidu.dq.util.interpreter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.dq.activity.RechargeActivity;

class WeixinInstallListener implements DialogInterface.OnClickListener
{
	final OpenWeixinInterpreter owner;
	final Context context;
	
	WeixinInstallListener(OpenWeixinInterpreter owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setData(Uri.parse("http://weixin.qq.com"));  
        context.startActivity(intent);
        owner.api.detach();
        ((RechargeActivity)context).dismissProgressDialog();
        owner.finish = true;
	}
	
}
