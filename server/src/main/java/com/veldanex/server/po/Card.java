/*
 * Holds one card row: its number, expiry date, status, lock reason and the owning customer's id.
 * customerId is the only link between cards and customers, and it is set when CftCustomerService
 * saves a customer with a card.
 */
package com.veldanex.server.po;

/**
 * 会员卡
 */
public class Card {

	private String cardNum;
	private String expireDate;
	private String cardStatus;
	private String lockReason;
	private String customerId;

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getLockReason() {
		return lockReason;
	}

	public void setLockReason(String lockReason) {
		this.lockReason = lockReason;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
