/*
 * Holds one user's id, name, picture, phone number and a one-character status, serializable, with
 * accessors that only read and write fields.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GuaranteeUserAppDto implements Serializable
{
	private static final long serialVersionUID = -3692030070762553288L;
	private int id;
	private String name;
	private String userImg;
	private String telphone;
	private char status;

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

	public String getUserImg()
	{
		return userImg;
	}

	public void setUserImg(String userImg)
	{
		this.userImg = userImg;
	}

	public String getTelphone()
	{
		return telphone;
	}

	public void setTelphone(String telphone)
	{
		this.telphone = telphone;
	}

	public char getStatus()
	{
		return status;
	}

	public void setStatus(char status)
	{
		this.status = status;
	}
}
