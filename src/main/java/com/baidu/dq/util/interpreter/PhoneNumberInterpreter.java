package com.baidu.dq.util.interpreter;

import com.baidu.dq.util.DQUtils;

/**
 * Returns whatever DQUtils.getPhoneNumber gives for the WebView's context as the command's reply.
 */
public class PhoneNumberInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		return DQUtils.getPhoneNumber(command.getWebView().getContext());
	}

}
