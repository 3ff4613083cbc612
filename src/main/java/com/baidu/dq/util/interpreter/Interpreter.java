/*
 * Base type for handlers that turn a parsed Command into a string reply, or into null when there
 * is nothing to return.
 */
package com.baidu.dq.util.interpreter;

public abstract class Interpreter
{
	
	public abstract String interpret(Command command);
	
}
