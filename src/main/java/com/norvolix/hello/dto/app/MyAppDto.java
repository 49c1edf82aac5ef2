/*
 * Serializable holder of account summary values: order and verification flags, bonus and credit
 * amounts as text, two image addresses and a bank-binding status character. It only stores what
 * callers set.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class MyAppDto implements Serializable
{
	private static final long serialVersionUID = 6814924365151036162L;
	/**
	 * The getter is isOrder, so bean tools expose this as the boolean property "order".
	 */
	private boolean order;
	private String bonus;
	/**
	 * The accessors are isVerifySuccess and setVerifySuccess, giving the property "verifySuccess".
	 * That is a separate flag from verify below, and nothing here keeps the two in step.
	 */
	private boolean isVerifySuccess;
	/**
	 * Credit and credit surplus are kept as unparsed text.
	 */
	private String credit;
	private String creditSurplus;
	private boolean verify;
	private String topImg;
	private String logoUrl;
	private char bindBankStatus;
	
	public String getLogoUrl()
	{
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public boolean isOrder()
	{
		return order;
	}

	public void setOrder(boolean order)
	{
		this.order = order;
	}

	public String getBonus()
	{
		return bonus;
	}

	public void setBonus(String bonus)
	{
		this.bonus = bonus;
	}

	public boolean isVerifySuccess()
	{
		return isVerifySuccess;
	}

	public void setVerifySuccess(boolean isVerifySuccess)
	{
		this.isVerifySuccess = isVerifySuccess;
	}

	public String getCredit()
	{
		return credit;
	}

	public void setCredit(String credit)
	{
		this.credit = credit;
	}

	public String getCreditSurplus()
	{
		return creditSurplus;
	}

	public void setCreditSurplus(String creditSurplus)
	{
		this.creditSurplus = creditSurplus;
	}

	public boolean isVerify()
	{
		return verify;
	}

	public void setVerify(boolean verify)
	{
		this.verify = verify;
	}

	public String getTopImg()
	{
		return topImg;
	}

	public void setTopImg(String topImg)
	{
		this.topImg = topImg;
	}

	public char getBindBankStatus()
	{
		return bindBankStatus;
	}

	public void setBindBankStatus(char bindBankStatus)
	{
		this.bindBankStatus = bindBankStatus;
	}	
}
