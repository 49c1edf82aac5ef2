/*
 * An id and name pair that can be serialized; the accessors only store and return the two values,
 * checking neither.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GoodsMonthAppDto implements Serializable
{
	private static final long serialVersionUID = -2420110653358283955L;

	private int id;

	private String name;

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
}
