/*
 * Begins a Baidu Wallet payment for a web page command. After checking for an Activity context and
 * at least one parameter, it initializes BaiduPay with the SP code and leaves the payment to
 * BaiduWalletInitCallback. The method always returns null.
 */
package com.baidu.dq.util.interpreter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;

import java.util.HashMap;
import java.util.Map;

public class BaiduWalletInterpreter extends Interpreter
{
    private final static String SP_CODE = "3300000019";
    private final static String USER_TYPE_NORMAL = "0";
    private final static String USER_TYPE_OTHER = "1";

	public static boolean enabled = true;
	PayCallBack callback;
	
	public BaiduWalletInterpreter(PayCallBack callback)
	{
		this.callback = callback;
	}
	
	@Override
	public String interpret(Command command)
	{
	    Context context = command.getWebView().getContext();
		
		if (!(context instanceof Activity))
		{
			Toast.makeText(context, "Failure calling Baidu Wallet: must be called in activity", Toast.LENGTH_LONG).show();
			return null;
		}
		if (command.getParams().size() == 0)
		{
			Toast.makeText(context, "Failure calling Baidu Wallet: param error", Toast.LENGTH_LONG).show();
			return null;
		}
		
		if (this.enabled)
        {
            // Cleared before init, so repeated commands are ignored until outside code sets the
            // public static flag back to true.
            enabled = false;
            // 钱包初始化
            Map param = new HashMap();
            param.put("sp", SP_CODE);
            
            BaiduPay.getInstance().init(context, param, new BaiduWalletInitCallback(this, context, command));
        }
		
		return null;
	}
	
}
