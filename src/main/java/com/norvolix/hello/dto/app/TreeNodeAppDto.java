package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class TreeNodeAppDto implements Serializable
{
	private static final long serialVersionUID = -1714666663652577519L;
	private int id;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
}
