/*
 * Carries one product's details as a serializable bean: names and counters, sharing texts,
 * delivery fields, a picture array, a string-to-string map (colorImg), service strings and a list
 * of GoodsItemAppDto. Every accessor only reads or writes its field, and nothing is checked,
 * copied or derived, so whoever fills it decides what each value holds.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsAppDto implements Serializable
{
	/**
	 * A fixed number, so serialized forms stay readable after fields are added; changing it makes
	 * forms already written fail to load.
	 */
	private static final long serialVersionUID = 5695970437767621970L;
	private int id;
	private String name;
	/**
	 * Rate, share bonus and fare are kept as text, so nothing here parses, rounds or totals them.
	 */
	private String rate;
	private String sourceName;
	private String sourceLogo;
	private int commentCount;
	private String shareBonus;
	/**
	 * Since the getter is isShared() and the setter setShared(), bean introspection sees a
	 * property named shared, while tools that read fields directly see isShared.
	 */
	private boolean isShared;
	private String shareText;
	private String shareContent;
	/**
	 * A bare int with no list of allowed values here; it stays 0 when never set.
	 */
	private int deliveryType;
	private String fare;
	private String goodsSourceAddress;
	private String deliveryTypeRemark1;
	private String deliveryTypeRemark2;
	/**
	 * The getters below return the very array, map and lists held, not copies, so a caller's
	 * changes show in this object; all four start as null.
	 */
	private String[] imgUrls;
	private Map<String,String> colorImg;
	private List<String> services;
	private List<GoodsItemAppDto> items;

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

	public String getRate()
	{
		return rate;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public String getSourceLogo()
	{
		return sourceLogo;
	}

	public void setSourceLogo(String sourceLogo)
	{
		this.sourceLogo = sourceLogo;
	}

	public int getCommentCount()
	{
		return commentCount;
	}

	public void setCommentCount(int commentCount)
	{
		this.commentCount = commentCount;
	}

	public String getShareBonus()
	{
		return shareBonus;
	}

	public void setShareBonus(String shareBonus)
	{
		this.shareBonus = shareBonus;
	}

	public boolean isShared()
	{
		return isShared;
	}

	public void setShared(boolean isShared)
	{
		this.isShared = isShared;
	}

	public String getShareText()
	{
		return shareText;
	}

	public void setShareText(String shareText)
	{
		this.shareText = shareText;
	}

	public String getShareContent()
	{
		return shareContent;
	}

	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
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

	public String getGoodsSourceAddress()
	{
		return goodsSourceAddress;
	}

	public void setGoodsSourceAddress(String goodsSourceAddress)
	{
		this.goodsSourceAddress = goodsSourceAddress;
	}

	public String getDeliveryTypeRemark1()
	{
		return deliveryTypeRemark1;
	}

	public void setDeliveryTypeRemark1(String deliveryTypeRemark1)
	{
		this.deliveryTypeRemark1 = deliveryTypeRemark1;
	}

	public String getDeliveryTypeRemark2()
	{
		return deliveryTypeRemark2;
	}

	public void setDeliveryTypeRemark2(String deliveryTypeRemark2)
	{
		this.deliveryTypeRemark2 = deliveryTypeRemark2;
	}

	public String[] getImgUrls()
	{
		return imgUrls;
	}

	public void setImgUrls(String[] imgUrls)
	{
		this.imgUrls = imgUrls;
	}

	public Map<String,String> getColorImg()
	{
		return colorImg;
	}

	public void setColorImg(Map<String,String> colorImg)
	{
		this.colorImg = colorImg;
	}

	public List<String> getServices()
	{
		return services;
	}

	public void setServices(List<String> services)
	{
		this.services = services;
	}

	public List<GoodsItemAppDto> getItems()
	{
		return items;
	}

	public void setItems(List<GoodsItemAppDto> items)
	{
		this.items = items;
	}
}
