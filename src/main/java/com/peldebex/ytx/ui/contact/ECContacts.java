/*
 * A chat contact: its account id, fixed by the constructor, a name, and token fields that can be
 * set but have no getters here.
 */
package com.peldebex.ytx.ui.contact;

/**
 * A chat contact: its chat account (contactid), its name and, for the user's own account, the
 * tokens it signs in with.
 */
public class ECContacts {

	/**
	 * No setter exists, so the id a contact is built with stays for its lifetime;
	 * ContactSqlManager keys rows on it.
	 */
	private String contactid;
	private String nickname;
	private String token;
	private String subAccount;
	private String subToken;

	public ECContacts(String contactid) {
		this.contactid = contactid;
	}

	public String getContactid() {
		return contactid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSubAccount(String subAccount) {
		this.subAccount = subAccount;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}
}
