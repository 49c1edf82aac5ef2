/*
 * Summarizes one order for a list: its number, product name and picture, payment amounts, term in
 * months and several status values, as a serializable bean. Accessors only read and write fields,
 * so the amounts here are not computed from one another.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class OrderAppDto implements Serializable
{
	private static final long serialVersionUID = 4590918294016240934L;
	private int id;
	private String orderNum;
	private String goodsName;
	private String imgUrl;
	/**
	 * The money values are text, so nothing here adds first payment, principal and fees or checks
	 * that they agree.
	 */
	private String firstPayment;
	private String monthPayment;
	private String principal;
	private String serviceFees;
	/**
	 * Stays 0 when never set, as do deliveryType and status.
	 */
	private int month;
	private char verifyStatus;
	private char payStatus;
	private char expressStatus;
	private int deliveryType;
	private int status;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getOrderNum()
	{
		return orderNum;
	}

	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
	}

	public String getGoodsName()
	{
		return goodsName;
	}

	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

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

	public char getVerifyStatus()
	{
		return verifyStatus;
	}

	public void setVerifyStatus(char verifyStatus)
	{
		this.verifyStatus = verifyStatus;
	}

	public char getPayStatus()
	{
		return payStatus;
	}

	public void setPayStatus(char payStatus)
	{
		this.payStatus = payStatus;
	}

	public char getExpressStatus()
	{
		return expressStatus;
	}

	public void setExpressStatus(char expressStatus)
	{
		this.expressStatus = expressStatus;
	}

	public int getDeliveryType()
	{
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType)
	{
		this.deliveryType = deliveryType;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
