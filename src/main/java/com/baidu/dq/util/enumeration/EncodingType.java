/*
 * Maps each text encoding choice to a fixed integer code, returned by getValue.
 */
package com.baidu.dq.util.enumeration;

public enum EncodingType
{
	UTF8(1),GBK(2);
	
	private int value;

	private EncodingType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
	
}
