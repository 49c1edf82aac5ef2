/*
 * A code and name pair that can be serialized; both are strings, so a code with leading zeros
 * keeps them.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class OpenCityAppDto implements Serializable
{
	private static final long serialVersionUID = -9162022941638856010L;
	private String code;
	private String name;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
