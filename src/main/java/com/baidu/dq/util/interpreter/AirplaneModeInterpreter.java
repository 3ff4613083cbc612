/*
 * Answers a web page command with "1" when DQUtils reports airplane mode on for the WebView's
 * context, otherwise "0".
 */
package com.baidu.dq.util.interpreter;

import com.baidu.dq.util.DQUtils;

public class AirplaneModeInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		return DQUtils.getAirplaneMode(command.getWebView().getContext()) ? "1" : "0";
	}

}
