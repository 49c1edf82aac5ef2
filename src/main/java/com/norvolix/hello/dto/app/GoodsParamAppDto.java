/*
 * An id, a name and a value, all serializable and held as given; the value is plain text, so no
 * type or format is enforced on it.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GoodsParamAppDto implements Serializable
{
	private static final long serialVersionUID = 4744398170201443340L;
	private int id;
	private String name;
	private String value;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
