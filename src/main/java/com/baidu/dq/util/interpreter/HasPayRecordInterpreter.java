/*
 * Returns "1" when DQUtils reports a pay record for the WebView's context and "0" otherwise,
 * printing the answer first through a separate second query.
 */
package com.baidu.dq.util.interpreter;

import com.baidu.dq.util.DQUtils;

public class HasPayRecordInterpreter extends Interpreter
{

	@Override
	public String interpret(Command command)
	{
		System.out.println(DQUtils.hasPayRecord(command.getWebView().getContext()) ? "1" : "0");
		return DQUtils.hasPayRecord(command.getWebView().getContext()) ? "1" : "0";
	}

}
