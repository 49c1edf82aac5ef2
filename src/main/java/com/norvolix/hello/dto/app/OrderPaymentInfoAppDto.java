/*
 * Serializable holder for an order's payment data: ids and order numbers, a delivery type, a month
 * count, amounts as text, a zero-first value, a pay status character and a notify address. It
 * performs no sums, so totalPayment is whatever the caller stored, not a value computed from the
 * other amounts.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class OrderPaymentInfoAppDto implements Serializable
{
	private static final long serialVersionUID = -3356206631268091475L;
	/**
	 * Primitive id and month default to 0 when never set.
	 */
	private int id;
	/**
	 * Fare and every payment amount below are unparsed strings, so this class neither rounds nor
	 * checks them.
	 */
	private String fare;
	private int deliveryType;
	private int month;
	private String firstPayment;
	private String principal;
	private String serviceFees;
	private String monthPayment;
	/**
	 * Held as a String, not a boolean, and passed through as given.
	 */
	private String zeroFirst;
	private char payStatus;
	private String totalPayment;
	private String goodsName;
	private String orderNum;
	/**
	 * Carried only as a value here. No request is made to this address by this class.
	 */
	private String notifyUrl;
	/**
	 * Kept apart from orderNum, so a row can carry two different order numbers.
	 */
	private String payOrderNum;
	
	public int getMonth()
	{
		return month;
	}
	
	public void setMonth(int month)
	{
		this.month = month;
	}
	
	public String getFirstPayment()
	{
		return firstPayment;
	}
	
	public void setFirstPayment(String firstPayment)
	{
		this.firstPayment = firstPayment;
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
	
	public String getMonthPayment()
	{
		return monthPayment;
	}
	
	public void setMonthPayment(String monthPayment)
	{
		this.monthPayment = monthPayment;
	}
	
	public String getZeroFirst()
	{
		return zeroFirst;
	}
	
	public void setZeroFirst(String zeroFirst)
	{
		this.zeroFirst = zeroFirst;
	}
	
	public char getPayStatus()
	{
		return payStatus;
	}
	
	public void setPayStatus(char payStatus)
	{
		this.payStatus = payStatus;
	}
	
	public String getTotalPayment()
	{
		return totalPayment;
	}
	
	public void setTotalPayment(String totalPayment)
	{
		this.totalPayment = totalPayment;
	}
	
	public String getGoodsName()
	{
		return goodsName;
	}
	
	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}
	
	public String getOrderNum()
	{
		return orderNum;
	}
	
	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
	}
	
	public String getNotifyUrl()
	{
		return notifyUrl;
	}
	
	public void setNotifyUrl(String notifyUrl)
	{
		this.notifyUrl = notifyUrl;
	}
	
	public String getPayOrderNum()
	{
		return payOrderNum;
	}
	
	public void setPayOrderNum(String payOrderNum)
	{
		this.payOrderNum = payOrderNum;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}

	public String getFare()
	{
		return fare;
	}

	public void setFare(String fare)
	{
		this.fare = fare;
	}

	public int getDeliveryType()
	{
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType)
	{
		this.deliveryType = deliveryType;
	}	
}
