/*
 * Receives the Baidu Wallet init result and, only on success, starts the actual payment. It takes
 * the BDUSS token from the RechargeInfo extra on the hosting Activity's intent and URL-decodes the
 * first command parameter as GBK. Both are passed to BaiduPay.doPay with the interpreter's
 * PayCallBack, and a false result does nothing.
 */
package com.baidu.dq.util.interpreter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.InitCallBack;
import com.baidu.dq.dto.RechargeInfo;
import com.baidu.dq.util.L;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class BaiduWalletInitCallback
implements InitCallBack
{
final BaiduWalletInterpreter outer;
final Context context;
final Command command;

BaiduWalletInitCallback(BaiduWalletInterpreter outer, Context context, Command command)
{
   this.outer = outer;
   this.context = context;
   this.command = command;
}

/**
 * 初始化回调，扣款调用在该方法中进行
 */
@Override
public void onComplete(boolean result) {
   if (result) {
		// This cast relies on BaiduWalletInterpreter having already checked that the context is an
		// Activity.
		RechargeInfo rechargeInfo = ((Activity)context).getIntent().getParcelableExtra("EXTRA_RECHARGE_INFO");
	
       if (rechargeInfo == null)
       {
           Toast.makeText(context, "Failure calling Baidu Wallet: param error", Toast.LENGTH_LONG).show();
           return;
       }
       Map<String, String> extInfo = new HashMap<String, String>();

       // 用户类型
       extInfo.put("userType", "0");

       // BDUSS
       extInfo.put("tokenValue", rechargeInfo.bduss);
       
       // 支付信息取自指令的第一个参数
       String payInfo = command.getParams().get(0);
       
       try
		{
			System.out.println("before decode:"+payInfo);
			// If decoding throws, the error is only logged and the undecoded parameter is paid
			// with.
			payInfo = URLDecoder.decode(payInfo,"gbk");
			System.out.println("after decode:"+payInfo);
		}
		catch (Exception e)
		{
			L.e("OpenBaiduWalletInterpreter", "baidu wallet decode failure");
		}

       BaiduPay.getInstance().doPay(context, payInfo,
               outer.callback, extInfo);
   }
}
}
