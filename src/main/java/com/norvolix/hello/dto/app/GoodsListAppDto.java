/*
 * Serializable row for a goods list: id, image, name, two tags, a colour value, a month count, a
 * monthly amount and a price, plus source and city names. It only holds values set by its callers,
 * with no checks or derived fields.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GoodsListAppDto implements Serializable
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID  = 3244443492884601299L;
	private int               id;
	private String            img;
	private String            name;
	private String            tag1;
	private String            color2;
	private String            tag2;
	private int               month;
	/**
	 * The getter and setter use this exact spelling, so bean-based mappers expose the property as
	 * "monthPaymenty". Renaming the field or its accessors changes that property name for every
	 * reader of this row.
	 */
	private String            monthPaymenty;
	/**
	 * Money values here are text, so no rounding or parsing happens in this class.
	 */
	private String            price;
	private String goodsSourceName;
	private String cityName;
	
	
	public String getGoodsSourceName()
	{
		return goodsSourceName;
	}

	public void setGoodsSourceName(String goodsSourceName)
	{
		this.goodsSourceName = goodsSourceName;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTag1()
	{
		return tag1;
	}

	public void setTag1(String tag1)
	{
		this.tag1 = tag1;
	}

	public String getColor2()
	{
		return color2;
	}

	public void setColor2(String color2)
	{
		this.color2 = color2;
	}

	public String getTag2()
	{
		return tag2;
	}

	public void setTag2(String tag2)
	{
		this.tag2 = tag2;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public String getMonthPaymenty()
	{
		return monthPaymenty;
	}

	public void setMonthPaymenty(String monthPaymenty)
	{
		this.monthPaymenty = monthPaymenty;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}	
}
