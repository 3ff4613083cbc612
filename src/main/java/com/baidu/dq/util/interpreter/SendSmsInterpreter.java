/*
 * Sends an SMS built from the first two parameters through DQUtils.sendSms, replying "1" on
 * success. It replies "0" when there are fewer than two parameters, no SIM is ready, or sending
 * fails, and shows a toast in the last two cases.
 */
package com.baidu.dq.util.interpreter;

import android.content.Context;
import android.widget.Toast;

import com.baidu.dq.util.DQUtils;

public class SendSmsInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		Context context = command.getWebView().getContext();
		
		if (command.getParams().size() < 2)
		{
			return "0";
		}
		if (!DQUtils.isSimReady(context))
		{
			Toast.makeText(context, "短信发送失败：请插入SIM卡", Toast.LENGTH_SHORT).show();
			return "0";
		}
		if (DQUtils.sendSms(context, command.getParams().get(0), command.getParams().get(1)))
		{
			return "1";
		}
		
		Toast.makeText(context, "短息发送失败", Toast.LENGTH_SHORT).show();
		return "0";
	}

}
