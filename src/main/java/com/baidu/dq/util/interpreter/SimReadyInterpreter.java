/*
 * Replies "1" when DQUtils reports the SIM ready for the WebView's context, otherwise "0".
 */
package com.baidu.dq.util.interpreter;

import com.baidu.dq.util.DQUtils;

public class SimReadyInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		return DQUtils.isSimReady(command.getWebView().getContext()) ? "1" : "0";
	}

}
