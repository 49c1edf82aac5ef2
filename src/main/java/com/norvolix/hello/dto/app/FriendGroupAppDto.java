/*
 * One group of contacts: a name, a picture string, an isBaggugu flag and its FriendAppDto members,
 * with a getter and a setter for each.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.List;

public class FriendGroupAppDto implements Serializable
{
	private static final long serialVersionUID = 6723500122481604992L;
	private String name;
	private String img;
	private boolean isBaggugu;
	/**
	 * Null until it is set. The getter returns the stored list itself, so changes made through it
	 * change this group.
	 */
	private List<FriendAppDto> friends;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public boolean isBaggugu()
	{
		return isBaggugu;
	}

	public void setBaggugu(boolean isBaggugu)
	{
		this.isBaggugu = isBaggugu;
	}

	public List<FriendAppDto> getFriends()
	{
		return friends;
	}

	public void setFriends(List<FriendAppDto> friends)
	{
		this.friends = friends;
	}
}
