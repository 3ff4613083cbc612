/*
 * Starts an AliPay payment from a web page command. It first checks that the WebView lives in an
 * Activity and that a payment parameter exists, then runs an AliPayTask on a new thread. The
 * payment result reaches the caller as a message on the supplied Handler, not as the return value,
 * which is always null.
 */
package com.baidu.dq.util.interpreter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class AliPayInterpreter extends Interpreter
{
	public static final int MSG_PAY_RESULT = 1001;
	public static final int MSG_PAY_SECOND = 1002;
	private static boolean enabled = true;
	
	Handler handler;

	public AliPayInterpreter(Handler handler)
	{
		this.handler = handler;
	}

	public static void setEnabled(boolean enabled)
	{
		AliPayInterpreter.enabled = enabled;
	}

	@Override
	public String interpret(Command command)
	{
    	Context context = command.getWebView().getContext();
    	
    	if (!(context instanceof Activity))
    	{
    		Toast.makeText(context, "Failure calling AliPay App: must be called in activity", Toast.LENGTH_SHORT).show();
    		return null;
    	}
    	if (command.getParams().size() == 0)
    	{
    		Toast.makeText(context, "Failure calling AliPay App: param error", Toast.LENGTH_SHORT).show();
    		return null;
    	}
    	
    	if (enabled)
    	{
    		final Activity activity = (Activity) context;
    		// Cleared before the thread starts, so later commands are ignored until
    		// setEnabled(true) is called. It stays false even if starting the thread throws.
    		enabled = false;
    		
    		try
    		{
    			new Thread(new AliPayTask(this, activity, command)).start();
    		}
    		catch (Throwable t)
    		{
    			Toast.makeText(context, "Failure calling remote service", Toast.LENGTH_SHORT).show();
    		}
    	}
    	return null;
	}
	
}
