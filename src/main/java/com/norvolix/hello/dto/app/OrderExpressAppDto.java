/*
 * Serializable holder for an order's delivery details: a delivery type number, the goods source's
 * address, name, phone and coordinates, a courier's name, phone, number and type, a remark, and
 * dispatch and completion times. All values pass through unchanged, with no check that they fit
 * the chosen delivery type.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class OrderExpressAppDto implements Serializable
{
	private static final long serialVersionUID = -8553320440023743372L;
	/**
	 * Defaults to 0 when never set. Any mapping of numbers to delivery kinds lives outside this
	 * class.
	 */
	private int deliveryType;
	private String goodsSourceAddress;
	/**
	 * Coordinates are kept as text, so no range check or number parsing happens here. Callers must
	 * convert them before any distance maths.
	 */
	private String longitude;
	private String latitude;
	private String expressageName;
	/**
	 * The accessors keep the "Telphone" spelling, so bean tools expose the property as
	 * "expressageTelphone". The same holds for goodsSourceTelphone.
	 */
	private String expressageTelphone;
	private String expressageNum;
	private String expressageType;
	/**
	 * The name zitiRemark is used as it stands by its accessors and by any bean-based mapper.
	 */
	private String zitiRemark;
	private String goodsSourceName;
	private String goodsSourceTelphone;
	/**
	 * Both times are plain strings with no parsing or time-zone handling here, so their format is
	 * set by whoever fills them.
	 */
	private String deliverTime;
	private String completeTime;
	
	public String getExpressageName()
	{
		return expressageName;
	}

	public void setExpressageName(String expressageName)
	{
		this.expressageName = expressageName;
	}

	public String getExpressageTelphone()
	{
		return expressageTelphone;
	}

	public void setExpressageTelphone(String expressageTelphone)
	{
		this.expressageTelphone = expressageTelphone;
	}

	public String getExpressageNum()
	{
		return expressageNum;
	}

	public void setExpressageNum(String expressageNum)
	{
		this.expressageNum = expressageNum;
	}

	public String getExpressageType()
	{
		return expressageType;
	}

	public void setExpressageType(String expressageType)
	{
		this.expressageType = expressageType;
	}

	public String getDeliverTime()
	{
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime)
	{
		this.deliverTime = deliverTime;
	}

	public String getCompleteTime()
	{
		return completeTime;
	}

	public void setCompleteTime(String completeTime)
	{
		this.completeTime = completeTime;
	}

	public int getDeliveryType()
	{
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType)
	{
		this.deliveryType = deliveryType;
	}

	public String getGoodsSourceAddress()
	{
		return goodsSourceAddress;
	}

	public void setGoodsSourceAddress(String goodsSourceAddress)
	{
		this.goodsSourceAddress = goodsSourceAddress;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getZitiRemark()
	{
		return zitiRemark;
	}

	public void setZitiRemark(String zitiRemark)
	{
		this.zitiRemark = zitiRemark;
	}

	public String getGoodsSourceName()
	{
		return goodsSourceName;
	}

	public void setGoodsSourceName(String goodsSourceName)
	{
		this.goodsSourceName = goodsSourceName;
	}

	public String getGoodsSourceTelphone()
	{
		return goodsSourceTelphone;
	}

	public void setGoodsSourceTelphone(String goodsSourceTelphone)
	{
		this.goodsSourceTelphone = goodsSourceTelphone;
	}
	
}
