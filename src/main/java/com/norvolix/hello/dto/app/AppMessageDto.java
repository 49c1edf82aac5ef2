/*
 * A generic answer envelope holding a status, a message and a payload of any type, with setters so
 * that it can be filled field by field, for example by a JSON mapper.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class AppMessageDto<T> implements Serializable
{
	private static final long serialVersionUID = 5883642157706449701L;
	private AppResponseStatus status;
	private String msg;
	private T data;

	public AppResponseStatus getStatus()
	{
		return status;
	}

	public void setStatus(AppResponseStatus status)
	{
		this.status = status;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public T getData()
	{
		return data;
	}

	public void setData(T data)
	{
		this.data = data;
	}
}
