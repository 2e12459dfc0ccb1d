/*
 * Holds one card account row keyed by card number. The balance and the card, cash and total
 * transaction amounts are BigDecimal, rewards are an int, and the deadline, last update and status
 * are plain strings. CftAccountService fills it column by column and saves it back with a merge on
 * cardNum.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;

/**
 * 会员卡账户，按卡号保存
 */
public class AccountInfo {

	private String cardNum;
	/**
	 * BigDecimal keeps these amounts as exact decimals rather than binary floating point.
	 */
	private BigDecimal amount;
	private BigDecimal cardTransAmt;
	private BigDecimal cashTransAmt;
	private BigDecimal totalTransAmt;
	private int rewards;
	/**
	 * These date values are kept as strings exactly as read from their columns, and nothing parses
	 * them here.
	 */
	private String deadLine;
	private String lastUpdateDate;
	private String status;

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getCardTransAmt() {
		return cardTransAmt;
	}

	public void setCardTransAmt(BigDecimal cardTransAmt) {
		this.cardTransAmt = cardTransAmt;
	}

	public BigDecimal getCashTransAmt() {
		return cashTransAmt;
	}

	public void setCashTransAmt(BigDecimal cashTransAmt) {
		this.cashTransAmt = cashTransAmt;
	}

	public BigDecimal getTotalTransAmt() {
		return totalTransAmt;
	}

	public void setTotalTransAmt(BigDecimal totalTransAmt) {
		this.totalTransAmt = totalTransAmt;
	}

	public int getRewards() {
		return rewards;
	}

	public void setRewards(int rewards) {
		this.rewards = rewards;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
