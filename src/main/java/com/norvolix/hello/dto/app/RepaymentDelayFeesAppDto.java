/*
 * Holds what a delayed repayment concerns: the order and payment numbers, the product, principal
 * and service fees, three delay counts, a total and a notify URL, as a serializable bean. Each
 * accessor reads or writes one field, so every value comes from whoever fills it.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class RepaymentDelayFeesAppDto implements Serializable
{
	private static final long serialVersionUID = -5479206705563644972L;
	private int id;
	private String orderNum;
	private String payOrderNum;
	private String goodsName;
	private String principal;
	private String serviceFees;
	/**
	 * The total, used and unpaid delay counts are independent ints; nothing here keeps used plus
	 * unpaid equal to the total or any of them non-negative.
	 */
	private int delayCount;
	private int usedDelayCount;
	private int noPayDelayCount;
	/**
	 * Text like the other amounts and not computed from principal and service fees here.
	 */
	private String totalPayment;
	/**
	 * Stored as given; nothing here checks that it is a well-formed URL.
	 */
	private String notifyUrl;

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

	public String getPayOrderNum()
	{
		return payOrderNum;
	}

	public void setPayOrderNum(String payOrderNum)
	{
		this.payOrderNum = payOrderNum;
	}

	public String getGoodsName()
	{
		return goodsName;
	}

	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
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

	public int getDelayCount()
	{
		return delayCount;
	}

	public void setDelayCount(int delayCount)
	{
		this.delayCount = delayCount;
	}

	public int getUsedDelayCount()
	{
		return usedDelayCount;
	}

	public void setUsedDelayCount(int usedDelayCount)
	{
		this.usedDelayCount = usedDelayCount;
	}

	public int getNoPayDelayCount()
	{
		return noPayDelayCount;
	}

	public void setNoPayDelayCount(int noPayDelayCount)
	{
		this.noPayDelayCount = noPayDelayCount;
	}

	public String getTotalPayment()
	{
		return totalPayment;
	}

	public void setTotalPayment(String totalPayment)
	{
		this.totalPayment = totalPayment;
	}

	public String getNotifyUrl()
	{
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl)
	{
		this.notifyUrl = notifyUrl;
	}
}
