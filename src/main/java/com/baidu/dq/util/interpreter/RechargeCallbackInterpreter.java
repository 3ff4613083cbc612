/*
 * Reports a successful recharge to the supplied callback each time the command arrives, calling
 * onComplete before onSuccess with a result coded as success. The parameters are never read, a
 * null callback makes it do nothing, and the reply is always null.
 */
package com.baidu.dq.util.interpreter;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.result.RechargeResult;

public class RechargeCallbackInterpreter extends Interpreter
{

	private DQCallback<RechargeResult> callback;

	public RechargeCallbackInterpreter(DQCallback<RechargeResult> callback)
	{
		this.callback = callback;
	}

	@Override
	public String interpret(Command command)
	{
		if (callback != null)
		{
			RechargeResult result = new RechargeResult();
			result.setResultCode(RechargeResult.RESULT_CODE_RECHARGE_SUCCESS);
			
			callback.onComplete();
			callback.onSuccess(result);
		}
		return null;
	}

}
