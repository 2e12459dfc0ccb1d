/*
 * Card queries and saves over the card table: a limited card-number search, a lookup by number,
 * and a merge keyed on cardNum. toCard is package-visible so CftCustomerService can reuse it on
 * joined rows that carry the same card column names.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Card;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 会员卡服务
 */
public class CftCardInfoService extends DbSupport {

	CftCardInfoService(Connection connection) {
		super(connection);
	}

	/**
	 * 包含queryMap中cardNum的卡号，按卡号排序，最多max个
	 */
	public List<String> getAllCardNo(Map<String, String> queryMap, int max) {
		// A missing cardNum becomes an empty string, giving the pattern %%, which matches any card
		// up to max rows. "12" matches every number that contains 12.
		return query("select cardNum from card where cardNum like ? order by cardNum limit ?",
				rs -> rs.getString(1), "%" + StringUtils.defaultString(queryMap.get("cardNum")) + "%", max);
	}

	public Card getCardByNum(String cardNum) {
		return queryOne("select * from card where cardNum = ?", CftCardInfoService::toCard, cardNum);
	}

	public void saveOrUpdate(Card card) {
		update("merge into card (cardNum, expireDate, cardStatus, lockReason, customerId) key(cardNum) values (?, ?, ?, ?, ?)",
				card.getCardNum(), card.getExpireDate(), card.getCardStatus(), card.getLockReason(), card.getCustomerId());
	}

	static Card toCard(ResultSet rs) throws SQLException {
		Card card = new Card();
		card.setCardNum(rs.getString("cardNum"));
		card.setExpireDate(rs.getString("expireDate"));
		card.setCardStatus(rs.getString("cardStatus"));
		card.setLockReason(rs.getString("lockReason"));
		card.setCustomerId(rs.getString("customerId"));
		return card;
	}
}
