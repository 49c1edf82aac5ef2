/*
 * Plain holder for one row of a guarantee list: two user name and image pairs, order and goods
 * details, amounts as text, month counts, flags, a status character and a used-delay count. Unlike
 * the Serializable DTOs beside it, it does not implement Serializable, so Java serialization of an
 * object that holds one fails with NotSerializableException.
 */
package com.norvolix.hello.dto.app;

public class GuaranteeListAppDto
{
	private int id;
	/**
	 * Left and right users are kept as separate name and image pairs, and nothing here links
	 * either side to isMySend.
	 */
	private String leftUserName;
	private String leftUserImg;
	private String rightUserName;
	private String rightUserImg;
	private String orderNum;
	private String goodsName;
	private String goodsImg;
	private int month;
	/**
	 * Price, bonus, fees and credit surplus are all text with no parsing, so callers fix the
	 * number format.
	 */
	private String price;
	private String bonus;
	private String time;
	private String repayFees;
	private String creditSurplus;
	/**
	 * Primitive counts such as this and month default to 0 when never set.
	 */
	private int surplusMonth;
	/**
	 * The accessors are isMySend and setMySend, so bean tools name this property "mySend", not
	 * "isMySend".
	 */
	private boolean isMySend;
	private char status;
	/**
	 * As with isMySend, the accessors make the bean property "receiveBonus".
	 */
	private boolean isReceiveBonus;
	private String violateFees;
	/**
	 * Defaults to 0 when never set.
	 */
	private int usedDelayCount;
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getLeftUserName()
	{
		return leftUserName;
	}
	
	public void setLeftUserName(String leftUserName)
	{
		this.leftUserName = leftUserName;
	}
	
	public String getLeftUserImg()
	{
		return leftUserImg;
	}
	
	public void setLeftUserImg(String leftUserImg)
	{
		this.leftUserImg = leftUserImg;
	}
	
	public String getRightUserName()
	{
		return rightUserName;
	}
	
	public void setRightUserName(String rightUserName)
	{
		this.rightUserName = rightUserName;
	}
	
	public String getRightUserImg()
	{
		return rightUserImg;
	}
	
	public void setRightUserImg(String rightUserImg)
	{
		this.rightUserImg = rightUserImg;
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

	public String getGoodsImg()
	{
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg)
	{
		this.goodsImg = goodsImg;
	}
	
	public String getBonus()
	{
		return bonus;
	}

	public void setBonus(String bonus)
	{
		this.bonus = bonus;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public int getSurplusMonth()
	{
		return surplusMonth;
	}

	public void setSurplusMonth(int surplusMonth)
	{
		this.surplusMonth = surplusMonth;
	}

	public boolean isMySend()
	{
		return isMySend;
	}

	public void setMySend(boolean isMySend)
	{
		this.isMySend = isMySend;
	}

	public char getStatus()
	{
		return status;
	}

	public void setStatus(char status)
	{
		this.status = status;
	}

	public String getViolateFees()
	{
		return violateFees;
	}

	public void setViolateFees(String violateFees)
	{
		this.violateFees = violateFees;
	}

	public boolean isReceiveBonus()
	{
		return isReceiveBonus;
	}

	public void setReceiveBonus(boolean isReceiveBonus)
	{
		this.isReceiveBonus = isReceiveBonus;
	}

	public String getRepayFees()
	{
		return repayFees;
	}

	public void setRepayFees(String repayFees)
	{
		this.repayFees = repayFees;
	}

	public String getCreditSurplus()
	{
		return creditSurplus;
	}

	public void setCreditSurplus(String creditSurplus)
	{
		this.creditSurplus = creditSurplus;
	}

	public int getUsedDelayCount()
	{
		return usedDelayCount;
	}

	public void setUsedDelayCount(int usedDelayCount)
	{
		this.usedDelayCount = usedDelayCount;
	}
}
