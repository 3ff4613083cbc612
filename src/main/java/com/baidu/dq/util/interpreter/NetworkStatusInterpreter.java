/*
 * Replies "1" when DQUtils finds an active network for the WebView's context and "0" otherwise.
 */
package com.baidu.dq.util.interpreter;

import com.baidu.dq.util.DQUtils;

public class NetworkStatusInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		return DQUtils.hasActiveNetwork(command.getWebView().getContext()) ? "1" : "0";
	}

}
