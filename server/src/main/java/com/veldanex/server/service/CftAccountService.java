/*
 * Reads and writes card accounts in account_info through the shared connection. A lookup maps the
 * matching row into AccountInfo, or returns null when the card has no account. Saving merges on
 * cardNum, so it inserts a new account or overwrites every column of an existing one.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.AccountInfo;

import java.sql.Connection;

/**
 * 会员卡账户服务
 */
public class CftAccountService extends DbSupport {

	CftAccountService(Connection connection) {
		super(connection);
	}

	public AccountInfo getAccountInfo(String cardNum) {
		return queryOne("select * from account_info where cardNum = ?", rs -> {
			AccountInfo a = new AccountInfo();
			a.setCardNum(rs.getString("cardNum"));
			a.setAmount(rs.getBigDecimal("amount"));
			a.setCardTransAmt(rs.getBigDecimal("cardTransAmt"));
			a.setCashTransAmt(rs.getBigDecimal("cashTransAmt"));
			a.setTotalTransAmt(rs.getBigDecimal("totalTransAmt"));
			a.setRewards(rs.getInt("rewards"));
			a.setDeadLine(rs.getString("deadLine"));
			a.setLastUpdateDate(rs.getString("lastUpdateDate"));
			a.setStatus(rs.getString("status"));
			return a;
		}, cardNum);
	}

	public void saveAccountInfo(AccountInfo a) {
		// The parameter order must match the column list exactly, because DbSupport binds the
		// values by position.
		update("merge into account_info (cardNum, amount, cardTransAmt, cashTransAmt, totalTransAmt, rewards, deadLine,"
				+ " lastUpdateDate, status) key(cardNum) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				a.getCardNum(), a.getAmount(), a.getCardTransAmt(), a.getCashTransAmt(), a.getTotalTransAmt(),
				a.getRewards(), a.getDeadLine(), a.getLastUpdateDate(), a.getStatus());
	}
}
