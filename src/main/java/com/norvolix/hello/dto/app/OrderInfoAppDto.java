/*
 * Holds one order's full details: contact and address, product and source, price, term, payment
 * amounts, delay count, fines and delivery fare, as a serializable bean. Unlike OrderAppDto it has
 * no numeric id, so orderNum is its only key-like field. Accessors store values as given and
 * derive nothing.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class OrderInfoAppDto implements Serializable
{
	private static final long serialVersionUID = 3373367104834666434L;
	private String orderNum;
	private String contact;
	private String telphone;
	private String address;
	private String imgUrl;
	private String goodsName;
	private String sourceName;
	/**
	 * Price, first payment, principal, service fees, monthly payment, fines and fare are all text;
	 * no method here sums them or checks that they fit together.
	 */
	private String price;
	private int month;
	private String firstPayment;
	private String principal;
	private String serviceFees;
	private String monthPayment;
	/**
	 * A plain count that stays 0 when unset; fines is kept apart from it and is not computed from
	 * it here.
	 */
	private int delayCount;
	private String fines;
	/**
	 * Same name and int type as the field in GoodsAppDto, but nothing here copies or links the
	 * two.
	 */
	private int deliveryType;
	private String fare;

	public String getOrderNum()
	{
		return orderNum;
	}

	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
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

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public String getGoodsName()
	{
		return goodsName;
	}

	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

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

	public int getDelayCount()
	{
		return delayCount;
	}

	public void setDelayCount(int delayCount)
	{
		this.delayCount = delayCount;
	}

	public String getFines()
	{
		return fines;
	}

	public void setFines(String fines)
	{
		this.fines = fines;
	}

	public int getDeliveryType()
	{
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType)
	{
		this.deliveryType = deliveryType;
	}

	public String getFare()
	{
		return fare;
	}

	public void setFare(String fare)
	{
		this.fare = fare;
	}
}
