/*
 * One comment as the app receives it: the author's name, a URL, the time as text, the content and
 * a waitter field, all plain strings with a getter and a setter each.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class CommentAppDto implements Serializable
{
	private static final long serialVersionUID = -1833588521189622535L;
	private String userName;
	private String url;
	/**
	 * Kept as text; no date parsing happens here.
	 */
	private String time;
	private String content;
	private String waitter;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getWaitter()
	{
		return waitter;
	}

	public void setWaitter(String waitter)
	{
		this.waitter = waitter;
	}
}
