/*
 * Launches a WeChat payment from a web page command. After the Activity and parameter checks, it
 * clears the static finish flag and shows a loading dialog on the RechargeActivity. It then builds
 * an IWXAPI with the configured app id and does one of three things: offers a download dialog,
 * rejects an old WeChat, or sends a PayReq filled from the JSON in the first parameter. The dialog
 * listeners and the version check set finish back to true, but after a sent request finish stays
 * false here.
 */
package com.baidu.dq.util.interpreter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.dq.DQCashier;
import com.baidu.dq.activity.RechargeActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class OpenWeixinInterpreter extends Interpreter
{

	/**
	 * Kept in a field so that the dialog listeners can detach it.
	 */
	IWXAPI api;
	/**
	 * 为 false 时表示已有微信支付在进行，新的指令将被忽略
	 */
	public static boolean finish = true;
	
	@Override
	public String interpret(Command command)
	{
		System.out.println("微信接到指令:"+System.currentTimeMillis());
		Context context = command.getWebView().getContext();

		if (!(context instanceof Activity))
		{
			Toast.makeText(context, "Failure calling Weixin App: must be called in activity", Toast.LENGTH_SHORT).show();
		}
		else if (command.getParams().size() == 0)
		{
			Toast.makeText(context, "Failure calling Weixin App: param error", Toast.LENGTH_SHORT).show();
		}
		else if (finish)
		{
			finish = false;
			((RechargeActivity)context).showLoadingDialog();
			System.out.println("微信调起前加载框:"+System.currentTimeMillis());
			api = WXAPIFactory.createWXAPI(context,
					DQCashier.getInstance().getDqConfiguration().wxAppId);
			if (!api.isWXAppInstalled()){
				AlertDialog alertDialog = new AlertDialog.Builder(context)   
				.setTitle("提示")   
				.setMessage("检测到系统未安装微信，转到下载页？")   
				.setPositiveButton("确定", new WeixinInstallListener(this, context))
				.setNegativeButton("取消", new WeixinCancelListener(this, context))	
				.setOnCancelListener(new WeixinCancelListener(this, context))
				.create(); 
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}else if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
				Toast.makeText(context, "微信版本过低，请先升级微信", Toast.LENGTH_SHORT).show();
				finish = true;
				((RechargeActivity)context).dismissProgressDialog();
			}else{
				PayReq req = new PayReq();
				req.appId = DQCashier.getInstance().getDqConfiguration().wxAppId;
				req.partnerId = DQCashier.getInstance().getDqConfiguration().wxPartnerId;
				// Each field is read from the first parameter's JSON, and a missing key or bad
				// JSON gives an empty string instead of an error.
				req.nonceStr = getJsonValue("noncestr", command.getParams().get(0));
				req.timeStamp = getJsonValue("timestamp", command.getParams().get(0));
				req.prepayId = getJsonValue("prepayid", command.getParams().get(0));
				req.packageValue = getJsonValue("package", command.getParams().get(0));
				req.sign = getJsonValue("app_signature", command.getParams().get(0));
				
				Log.d("execute", "here");
				api.sendReq(req);
			}
		}
		return null;
	}
	
	 /**
	  * Returns the string under key, or "" when json is empty, cannot be parsed or lacks the key,
	  * since any exception is swallowed.
	  */
	 private String getJsonValue(String key,String json) {   
		 String value = "";   
		 if (!TextUtils.isEmpty(json)) {   
		 	try {   
		 		JSONObject ob=new JSONObject(json);   
		 		value = ob.getString(key);   
		 	} catch (Exception e) {   
		 	}   
		 }   
		 return value;   
	 }    

}
