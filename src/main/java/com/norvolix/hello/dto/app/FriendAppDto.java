/*
 * One contact as the app receives it: a numeric id, strings for the name, picture, phone,
 * voipAccount, group and time, a one-character status and an isMySend flag. Each field has a
 * getter and a setter, so the object can be filled field by field.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class FriendAppDto implements Serializable
{
	private static final long serialVersionUID = 1739443552384596695L;
	private int id;
	private String userName;
	private String userImg;
	private String telphone;
	private String voipAccount;
	private String groupName;
	private String time;
	private char status;
	/**
	 * The accessors are named isMySend and setMySend, so bean-style tools see the property as
	 * mySend.
	 */
	private boolean isMySend;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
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

	public String getVoipAccount()
	{
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount)
	{
		this.voipAccount = voipAccount;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public char getStatus()
	{
		return status;
	}

	public void setStatus(char status)
	{
		this.status = status;
	}

	public boolean isMySend()
	{
		return isMySend;
	}

	public void setMySend(boolean isMySend)
	{
		this.isMySend = isMySend;
	}
}
