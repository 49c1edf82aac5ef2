/*
 * Serializable view of one goods item: basic details, option lists, sales counts and a map of
 * payment figures per plan. Callers fill the map through addPaymentInfo with a first-payment id
 * and a month id. They then read single figures back through the lookup methods with the same pair
 * of ids. Both sides build the map key with getKey, so a pair written and a pair read match only
 * when both ids are equal.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsItemAppDto implements Serializable
{
	private static final long serialVersionUID  = 5245757017329654575L;
	private int               id;
	private String            name;
	private String            price;
	private List<GoodsParamAppDto> params;
	private List<GoodsMonthAppDto> months;
	private List<GoodsFirstPaymentAppDto> firstPayments;
	private int sellCount;
	private int totalCount;
	private String smallImg;
	/**
	 * Keyed by getKey's "firstPaymentId_monthId" text. It stays null until addPaymentInfo or
	 * setPaymentInfo runs.
	 */
	private Map<String,GoodsItemPaymentInfoAppDto> paymentInfo;

	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public List<GoodsParamAppDto> getParams()
	{
		return params;
	}

	public void setParams(List<GoodsParamAppDto> params)
	{
		this.params = params;
	}

	public List<GoodsMonthAppDto> getMonths()
	{
		return months;
	}

	public void setMonths(List<GoodsMonthAppDto> months)
	{
		this.months = months;
	}

	public List<GoodsFirstPaymentAppDto> getFirstPayments()
	{
		return firstPayments;
	}

	public void setFirstPayments(List<GoodsFirstPaymentAppDto> firstPayments)
	{
		this.firstPayments = firstPayments;
	}

	public int getSellCount()
	{
		return sellCount;
	}

	public void setSellCount(int sellCount)
	{
		this.sellCount = sellCount;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
	}

	public Map<String,GoodsItemPaymentInfoAppDto> getPaymentInfo()
	{
		return paymentInfo;
	}

	public void setPaymentInfo(Map<String,GoodsItemPaymentInfoAppDto> paymentInfo)
	{
		this.paymentInfo = paymentInfo;
	}
	
	/**
	 * Stores one plan's figures under the key for this id pair. A second call with the same pair
	 * replaces the earlier entry, because HashMap.put overwrites.
	 */
	public void addPaymentInfo(int firstPaymentId,int monthId,GoodsItemPaymentInfoAppDto itemInfoDto)
	{
		// The map is created on first use, so a freshly built item needs no setup before entries
		// are added.
		if(this.paymentInfo == null)
		{
			this.paymentInfo =  new HashMap<>();
		}
		
		this.paymentInfo.put(getKey(firstPaymentId,monthId), itemInfoDto);
	}
	
	/**
	 * This lookup and the five after it expect paymentInfo to be non-null. Each returns the field
	 * of the entry stored for the pair. When no entry exists, the text getters return "0.00" and
	 * getMonth returns 0, so a missing plan reads as zero and not null.
	 */
	public String getFirstPayment(int firstPaymentId,int monthId)
	{
		String key = getKey(firstPaymentId,monthId);
		return paymentInfo.get(key) != null ? paymentInfo.get(key).getFirstPayment() : "0.00";
	}
	
	public String getMonthPayment(int firstPaymentId,int monthId)
	{
		String key = getKey(firstPaymentId,monthId);
		return paymentInfo.get(key) != null ? paymentInfo.get(key).getMonthPayment() : "0.00";
	}
	
	public String getPrincipal(int firstPaymentId,int monthId)
	{
		String key = getKey(firstPaymentId,monthId);
		return paymentInfo.get(key) != null ? paymentInfo.get(key).getPrincipal() : "0.00";
	}
	
	public String getMonthPrincipal(int firstPaymentId,int monthId)
	{
		String key = getKey(firstPaymentId,monthId);
		return paymentInfo.get(key) != null ? paymentInfo.get(key).getMonthPrincipal() : "0.00";
	}
	
	public String getServiceFees(int firstPaymentId,int monthId)
	{
		String key = getKey(firstPaymentId,monthId);
		return paymentInfo.get(key) != null ? paymentInfo.get(key).getServiceFees() : "0.00";
	}
	
	public int getMonth(int firstPaymentId,int monthId)
	{
		String key = getKey(firstPaymentId,monthId);
		return paymentInfo.get(key) != null ? paymentInfo.get(key).getMonth() : 0;
	}

	public String getSmallImg()
	{
		return smallImg;
	}

	public void setSmallImg(String smallImg)
	{
		this.smallImg = smallImg;
	}

	/**
	 * For example, ids 2 and 12 give "2_12". The underscore keeps pairs apart: 1 and 23 give
	 * "1_23", while 12 and 3 give "12_3".
	 */
	private String getKey(int firstPaymentId,int monthId)
	{
		return firstPaymentId + "_" + monthId;
	}
}
