/*
 * Carries a user's profile for the app: id, phone, real name and ID card, area and identity both
 * as ids and as display strings, company name, and two single-character verify states. Plain and
 * encrypt-prefixed copies of the real name and ID card sit side by side. The class does no
 * encryption or masking itself, so the code building the object decides which pair is filled and
 * sent.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class UserAppDto implements Serializable {
	
	private static final long serialVersionUID = -2019853103079927883L;

	private int id;
	
	private String encryptRealName;
	
	private String encryptIdCard;
	
	private String realName;
	
	private String telphone;
	
	private String logUrl;
	
	private String idCard;
	
	private String webchat;
	
	/**
	 * areaStr and areaId are set separately, and nothing here keeps the text in step with the id.
	 * The same holds for identityStr and identityId.
	 */
	private String areaStr;
	
	private String identityStr;
	
	private String companyName;
	
	private char verify;
	
	private char webchatVerify;
	
	private int areaId;
	
	private int identityId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getWebchat() {
		return webchat;
	}

	public void setWebchat(String webchat) {
		this.webchat = webchat;
	}

	public String getAreaStr() {
		return areaStr;
	}

	public void setAreaStr(String areaStr) {
		this.areaStr = areaStr;
	}

	public String getIdentityStr() {
		return identityStr;
	}

	public void setIdentityStr(String identityStr) {
		this.identityStr = identityStr;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public char getVerify() {
		return verify;
	}

	public void setVerify(char verify) {
		this.verify = verify;
	}

	public char getWebchatVerify() {
		return webchatVerify;
	}

	public void setWebchatVerify(char webchatVerify) {
		this.webchatVerify = webchatVerify;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public String getEncryptRealName() {
		return encryptRealName;
	}

	public void setEncryptRealName(String encryptRealName) {
		this.encryptRealName = encryptRealName;
	}

	public String getEncryptIdCard() {
		return encryptIdCard;
	}

	public void setEncryptIdCard(String encryptIdCard) {
		this.encryptIdCard = encryptIdCard;
	}
}
