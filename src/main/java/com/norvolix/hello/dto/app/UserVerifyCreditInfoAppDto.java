/*
 * Serializable holder pairing a one-character status and a remark with a payload of any type T.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class UserVerifyCreditInfoAppDto<T> implements Serializable
{
	private static final long serialVersionUID = -3610669597133284810L;
	private char status;
	private String remark;
	/**
	 * T is unbounded, so serializing this object fails unless data's runtime object is
	 * Serializable.
	 */
	private T data;

	public char getStatus()
	{
		return status;
	}

	public void setStatus(char status)
	{
		this.status = status;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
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
