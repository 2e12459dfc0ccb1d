/*
 * Holds one aggregated sales row per card: summed transaction amount, summed original price,
 * summed spent and gained rewards, and the number of sale records. SaleSatisService also uses it
 * as the search condition, reading only the card number.
 */
package com.veldanex.server.vo;

import java.math.BigDecimal;

/**
 * 按卡号汇总的消费统计
 */
public class SaleStatisVO {

	private String cardNum;
	private BigDecimal transAmt;
	/**
	 * orgPrice is a double while transAmt stays BigDecimal, matching how SaleSatisService reads
	 * the two sums.
	 */
	private double orgPrice;
	private int costRewards;
	private int acquireRewards;
	private int count;

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public BigDecimal getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(BigDecimal transAmt) {
		this.transAmt = transAmt;
	}

	public double getOrgPrice() {
		return orgPrice;
	}

	public void setOrgPrice(double orgPrice) {
		this.orgPrice = orgPrice;
	}

	public int getCostRewards() {
		return costRewards;
	}

	public void setCostRewards(int costRewards) {
		this.costRewards = costRewards;
	}

	public int getAcquireRewards() {
		return acquireRewards;
	}

	public void setAcquireRewards(int acquireRewards) {
		this.acquireRewards = acquireRewards;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
