/*
 * Carries one instalment repayment record for the app: order and payment numbers, goods name and
 * image, schedule counters, delay allowance and usage, amounts held as strings, and three callback
 * URLs. Plain getters and setters fill and read it. Four JsonIgnore methods compute flags from the
 * stored fields each time they are called and store nothing, so their answers follow whatever the
 * setters last set. Because amounts are text, any arithmetic, rounding or formatting happens in
 * the code that fills this object.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RepaymentInfoAppDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable across compatible field
	 * changes; it has to be changed by hand when a change breaks the serialized form.
	 */
	private static final long serialVersionUID = 6237016809766136866L;
	
	/**
	 * Each callback URL is stored and returned unchanged; this class does no validation or
	 * formatting of them.
	 */
	private String violateDelayNotifyUrl;
	
	private String buyDelayNotifyUrl;
	
	private String notifyUrl;
	
	// 商品图片
	private String imgUrl;
	
	private String payOrderNum;
	
	private String orderNum;
	
	private String goodsName;
	
	private int id;
	
	/**
	 * month and paidMonth are stored independently; nothing here keeps paidMonth within month.
	 */
	private int month;
	
	private int paidMonth;
	
	private int lastDay;
	
	// 允许购买延期次数
	private int delayCount;

	// 已使用延期次数
	private int usedDelayCount;
	
	private char payStatus;
	
	// 月供金额
	private String monthPayment;
	
	// 延期费
	private String extensionFee;
	
	// 商品总金额
	private String price;
	
	// 使用的体验金
	private String bonus;
	
	// 使用体验金需要支付的钱
	private String usedBonusPrice;
	
	// 使用体验金抵扣的本金
	private String usedBonusPrincipal;
	
	// 首期付款百分比
	private String firstPaymentPercentage;
	
	// 首期付款
	private String firstPayment;
	
	// 分期剩余本金
	private String principal;
	
	// 服务费
	private String serviceFees;
	
	// 归还金额
	private String totalPayment;
	
	// 归还时间
	private String repayTimeStr;
	
	// 下次归还时间
	private String nextRepayTimeStr;
	
	/**
	 * Because the accessors are isUseBonus/setUseBonus, bean-based mappers see this property as
	 * useBonus.
	 */
	private boolean isUseBonus;
	
	/**
	 * This int status is separate from payStatus; nothing in the class relates the two.
	 */
	private int status;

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

	public String getExtensionFee() {
		return extensionFee;
	}

	public void setExtensionFee(String extensionFee) {
		this.extensionFee = extensionFee;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getUsedBonusPrice() {
		return usedBonusPrice;
	}

	public void setUsedBonusPrice(String usedBonusPrice) {
		this.usedBonusPrice = usedBonusPrice;
	}

	public String getFirstPaymentPercentage() {
		return firstPaymentPercentage;
	}

	public void setFirstPaymentPercentage(String firstPaymentPercentage) {
		this.firstPaymentPercentage = firstPaymentPercentage;
	}

	public String getFirstPayment() {
		return firstPayment;
	}

	public void setFirstPayment(String firstPayment) {
		this.firstPayment = firstPayment;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getServiceFees() {
		return serviceFees;
	}

	public void setServiceFees(String serviceFees) {
		this.serviceFees = serviceFees;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getTotalPayment() {
		return totalPayment;
	}

	public void setTotalPayment(String totalPayment) {
		this.totalPayment = totalPayment;
	}

	public String getUsedBonusPrincipal() {
		return usedBonusPrincipal;
	}

	public void setUsedBonusPrincipal(String usedBonusPrincipal) {
		this.usedBonusPrincipal = usedBonusPrincipal;
	}

	public char getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(char payStatus) {
		this.payStatus = payStatus;
	}

	public String getRepayTimeStr() {
		return repayTimeStr;
	}

	public void setRepayTimeStr(String repayTimeStr) {
		this.repayTimeStr = repayTimeStr;
	}

	public String getNextRepayTimeStr() {
		return nextRepayTimeStr;
	}

	public void setNextRepayTimeStr(String nextRepayTimeStr) {
		this.nextRepayTimeStr = nextRepayTimeStr;
	}

	public String getBuyDelayNotifyUrl() {
		return buyDelayNotifyUrl;
	}

	public void setBuyDelayNotifyUrl(String buyDelayNotifyUrl) {
		this.buyDelayNotifyUrl = buyDelayNotifyUrl;
	}

	public String getViolateDelayNotifyUrl() {
		return violateDelayNotifyUrl;
	}

	public void setViolateDelayNotifyUrl(String violateDelayNotifyUrl) {
		this.violateDelayNotifyUrl = violateDelayNotifyUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPayOrderNum() {
		return payOrderNum;
	}

	public void setPayOrderNum(String payOrderNum) {
		this.payOrderNum = payOrderNum;
	}

	public boolean isUseBonus() {
		return isUseBonus;
	}

	public void setUseBonus(boolean isUseBonus) {
		this.isUseBonus = isUseBonus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * True while used delays are below the allowance. For example, with delayCount 2,
	 * usedDelayCount 1 gives true and 2 gives false. JsonIgnore keeps this flag and the other
	 * derived ones out of Jackson output.
	 */
	@JsonIgnore
	public boolean isBuyDelay(){
		return usedDelayCount < delayCount;
	}

	// 支付状态码大于 'b' 视为已支付
	@JsonIgnore
	public boolean isPaid(){
		return payStatus > 'b';
	}

	/**
	 * This uses <=, so with delayCount 2 and usedDelayCount 2 it returns true while isBuyDelay
	 * returns false. It turns false only once usage exceeds the allowance.
	 */
	@JsonIgnore
	public boolean isDelay(){
		return usedDelayCount <= delayCount;
	}

	/**
	 * This is the exact complement of isDelay, so for any pair of counts exactly one of the two is
	 * true. For example, delayCount 2 with usedDelayCount 3 gives true.
	 */
	@JsonIgnore
	public boolean isViolate(){
		return usedDelayCount > delayCount;
	}

}
