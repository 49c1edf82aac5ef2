package com.peldebex.ytx.core;

/**
 * The user signed in to the chat service: the chat account (userId) and its password (userToken),
 * the sub-account and its token, and the name shown to others.
 */
public class ClientUser {

	/**
	 * Set only by the constructor, as there is no setter; the other four start as null and are
	 * filled through their setters.
	 */
	private String userId;
	private String userToken;
	private String subSid;
	private String subToken;
	private String userName;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getSubSid() {
		return subSid;
	}

	public void setSubSid(String subSid) {
		this.subSid = subSid;
	}

	public String getSubToken() {
		return subToken;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
