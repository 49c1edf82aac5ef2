/*
 * Holds the text values of one sub-account, a real name, a VoIP account and its password, a
 * sub-account id and its token, as a serializable bean with no id field.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class ImSubAccountsAppDto implements Serializable
{
	private static final long serialVersionUID = -7670474325764660383L;
	private String realName;
	private String voipAccount;
	/**
	 * Kept and returned exactly as set; no getter masks or transforms it.
	 */
	private String voipPwd;
	private String subAccountSid;
	private String subToken;

	public String getRealName()
	{
		return realName;
	}

	public void setRealName(String realName)
	{
		this.realName = realName;
	}

	public String getVoipAccount()
	{
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount)
	{
		this.voipAccount = voipAccount;
	}

	public String getVoipPwd()
	{
		return voipPwd;
	}

	public void setVoipPwd(String voipPwd)
	{
		this.voipPwd = voipPwd;
	}

	public String getSubAccountSid()
	{
		return subAccountSid;
	}

	public void setSubAccountSid(String subAccountSid)
	{
		this.subAccountSid = subAccountSid;
	}

	public String getSubToken()
	{
		return subToken;
	}

	public void setSubToken(String subToken)
	{
		this.subToken = subToken;
	}
}
