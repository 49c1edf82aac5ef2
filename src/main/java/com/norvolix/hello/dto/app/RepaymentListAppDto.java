/*
 * Holds a shorter repayment entry for lists: image, schedule counters, delay allowance and usage,
 * monthly payment and extension fee, plus a status and a paid flag. Unlike RepaymentInfoAppDto,
 * paid here is a boolean that the caller sets rather than a value derived from a status char, and
 * no delay flags are computed.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class RepaymentListAppDto implements Serializable {

	/**
	 * This has the same value as RepaymentInfoAppDto's serialVersionUID. Java checks it per class,
	 * so the two values do not interfere.
	 */
	private static final long serialVersionUID = 6237016809766136866L;
	
	// 商品图片
	private String imgUrl;
	
	private int id;
	
	private int month;
	
	private int paidMonth;
	
	private int lastDay;
	
	// 允许购买延期次数
	private int delayCount;

	// 已使用延期次数
	private int usedDelayCount;
	
	// 月供金额
	private String monthPayment;
	
	// 延期费
	private String extensionFee;
	
	private int status;

	/**
	 * The isPaid()/setPaid accessors give the bean property the name paid.
	 */
	private boolean isPaid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getPaidMonth() {
		return paidMonth;
	}

	public void setPaidMonth(int paidMonth) {
		this.paidMonth = paidMonth;
	}

	public String getMonthPayment() {
		return monthPayment;
	}

	public void setMonthPayment(String monthPayment) {
		this.monthPayment = monthPayment;
	}

	public int getLastDay() {
		return lastDay;
	}

	public void setLastDay(int lastDay) {
		this.lastDay = lastDay;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getExtensionFee() {
		return extensionFee;
	}

	public void setExtensionFee(String extensionFee) {
		this.extensionFee = extensionFee;
	}

	public int getDelayCount() {
		return delayCount;
	}

	public void setDelayCount(int delayCount) {
		this.delayCount = delayCount;
	}

	public int getUsedDelayCount() {
		return usedDelayCount;
	}

	public void setUsedDelayCount(int usedDelayCount) {
		this.usedDelayCount = usedDelayCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean paid) {
		isPaid = paid;
	}
}
