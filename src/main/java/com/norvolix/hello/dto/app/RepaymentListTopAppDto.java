/*
 * A status and a count, two ints that stay 0 when unset, in a serializable bean with no other
 * logic.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class RepaymentListTopAppDto implements Serializable
{
	private static final long serialVersionUID = -6921692654056874783L;
	private int status;
	private int count;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
}
