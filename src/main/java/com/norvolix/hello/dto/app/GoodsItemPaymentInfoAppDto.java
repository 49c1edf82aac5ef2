/*
 * Serializable holder for the figures of one payment plan: five amounts kept as text and a month
 * count as an int. GoodsItemAppDto keeps these under an id-pair key and reads single fields back,
 * substituting "0.00" or 0 when no holder exists for the pair.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GoodsItemPaymentInfoAppDto implements Serializable
{
	private static final long serialVersionUID  = -1424631450205832326L;
	/**
	 * Amounts are plain strings, and no formatting or parsing happens here, so callers must agree
	 * on the number format.
	 */
	private String firstPayment;
	private String monthPayment;
	private String principal;
	private String monthPrincipal;
	private String serviceFees;
	/**
	 * Stays 0 until set, the same value GoodsItemAppDto returns for a missing plan.
	 */
	private int    month;

	public String getFirstPayment()
	{
		return firstPayment;
	}

	public void setFirstPayment(String firstPayment)
	{
		this.firstPayment = firstPayment;
	}

	public String getMonthPayment()
	{
		return monthPayment;
	}

	public void setMonthPayment(String monthPayment)
	{
		this.monthPayment = monthPayment;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public String getMonthPrincipal()
	{
		return monthPrincipal;
	}

	public void setMonthPrincipal(String monthPrincipal)
	{
		this.monthPrincipal = monthPrincipal;
	}

	public String getServiceFees()
	{
		return serviceFees;
	}

	public void setServiceFees(String serviceFees)
	{
		this.serviceFees = serviceFees;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}
}
