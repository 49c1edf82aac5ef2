/*
 * Carries a user's credit summary: surplus, total and added credit as strings, two display flags,
 * a remark and a per-key status map. Fields are only stored and returned; no credit arithmetic
 * happens here.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.Map;

public class UserVerifyCreditAppDto implements Serializable {

	private static final long serialVersionUID = 8576842196695073957L;
	
	private String surplusCredit;

	private String totalCredit;
	
	private String addCredit;
	
	private boolean isAddCreditShow;
	
	private boolean isIndexShow;
	
	private String remark;
	
	/**
	 * The map is stored and returned by reference without copying, so later changes the caller
	 * makes to it show through. For Java serialization to succeed, the map instance must be
	 * serializable.
	 */
	private Map<String, Character> status;

	public Map<String, Character> getStatus() {
		return status;
	}

	public void setStatus(Map<String, Character> status) {
		this.status = status;
	}

	public String getSurplusCredit() {
		return surplusCredit;
	}

	public void setSurplusCredit(String surplusCredit) {
		this.surplusCredit = surplusCredit;
	}

	public String getAddCredit() {
		return addCredit;
	}

	public void setAddCredit(String addCredit) {
		this.addCredit = addCredit;
	}

	public boolean isAddCreditShow() {
		return isAddCreditShow;
	}

	public void setAddCreditShow(boolean addCreditShow) {
		isAddCreditShow = addCreditShow;
	}

	public boolean isIndexShow() {
		return isIndexShow;
	}

	public void setIndexShow(boolean indexShow) {
		isIndexShow = indexShow;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}
}
