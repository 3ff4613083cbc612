/*
 * Maps each signing method to a fixed integer code, returned by getValue.
 */
package com.baidu.dq.util.enumeration;

public enum SignType
{
	MD5(1),RSA(2);
	
	private int value;

	private SignType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
	
}
