/*
 * Pairs each resource kind with its lowercase type name string, which getValue returns unchanged.
 */
package com.baidu.dq.util.enumeration;

public enum ResourceType
{
	ID("id"),LAYOUT("layout"),STYLE("style"),STRING("string");
	
	private String value;

	private ResourceType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
	
}
