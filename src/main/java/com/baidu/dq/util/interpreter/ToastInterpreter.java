/*
 * Shows the first parameter as a short toast. Nothing is shown when there are no parameters or the
 * first one is empty, and the reply is always null.
 */
package com.baidu.dq.util.interpreter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		Context context = command.getWebView().getContext();
		
		if (command.getParams().size() != 0 && !TextUtils.isEmpty(command.getParams().get(0)))
		{
			Toast.makeText(context, command.getParams().get(0), Toast.LENGTH_SHORT).show();
		}
		
		return null;
	}

}
