/*
 * Holds one delivery address: contact, phone, an area id with its text, the street address, a
 * picture and a default flag, as a serializable bean whose accessors only read and write fields.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class UserAddressAppDto implements Serializable
{
	private static final long serialVersionUID = 3707909060780768994L;
	private int id;
	private String contact;
	private String telphone;
	/**
	 * The area id and areaStr are set separately; nothing here derives the text from the id or
	 * keeps them in step.
	 */
	private int areaId;
	private String areaStr;
	private String address;
	private String userImg;
	/**
	 * Spelled as it stands; the getter isDefualt() and setter setDefualt() make bean introspection
	 * see a property named defualt.
	 */
	private boolean isDefualt;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getContact()
	{
		return contact;
	}

	public void setContact(String contact)
	{
		this.contact = contact;
	}

	public String getTelphone()
	{
		return telphone;
	}

	public void setTelphone(String telphone)
	{
		this.telphone = telphone;
	}

	public int getAreaId()
	{
		return areaId;
	}

	public void setAreaId(int areaId)
	{
		this.areaId = areaId;
	}

	public String getAreaStr()
	{
		return areaStr;
	}

	public void setAreaStr(String areaStr)
	{
		this.areaStr = areaStr;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getUserImg()
	{
		return userImg;
	}

	public void setUserImg(String userImg)
	{
		this.userImg = userImg;
	}

	public boolean isDefualt()
	{
		return isDefualt;
	}

	public void setDefualt(boolean isDefualt)
	{
		this.isDefualt = isDefualt;
	}
}
