/*
 * Serializable holder for an order check: three single-character flags and a price as text.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class OrderVerifyAppDto implements Serializable
{
	private static final long serialVersionUID = 8576842196695073957L;
	private char webChar;
	private char guarantee;
	private char credentials;
	private String price;

	public char getWebChar()
	{
		return webChar;
	}

	public void setWebChar(char webChar)
	{
		this.webChar = webChar;
	}

	public char getGuarantee()
	{
		return guarantee;
	}

	public void setGuarantee(char guarantee)
	{
		this.guarantee = guarantee;
	}

	public char getCredentials()
	{
		return credentials;
	}

	public void setCredentials(char credentials)
	{
		this.credentials = credentials;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}
}
