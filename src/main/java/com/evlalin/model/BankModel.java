/*
 * A serializable bank entry that pairs the bank's name and code with a drawable resource id, so it
 * can be passed between screens in an Intent or Bundle.
 */
package com.evlalin.model;

import java.io.Serializable;

public class BankModel implements Serializable
{
	/**
	 * Fixes the serial form so that objects written earlier still read back.
	 */
	private static final long serialVersionUID = 5870512690082457796L;
	private String name;
	private String code;
	private int drawableId;

	public BankModel(String name, String code, int drawableId)
	{
		this.name = name;
		this.code = code;
		this.drawableId = drawableId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public int getDrawableId()
	{
		return drawableId;
	}

	public void setDrawableId(int drawableId)
	{
		this.drawableId = drawableId;
	}
}
