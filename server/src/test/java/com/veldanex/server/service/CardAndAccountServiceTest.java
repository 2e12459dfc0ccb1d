package com.veldanex.server.service;

import static com.veldanex.server.TestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.veldanex.server.po.AccountInfo;
import com.veldanex.server.po.Card;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CardAndAccountServiceTest {

	private CftCardInfoService cards = ServiceFactory.getInstance().getCftCardInfoService();
	private CftAccountService accounts = ServiceFactory.getInstance().getCftAccountService();

	@Test
	void cardNumbersContainingTheTextComeInOrderUpToTheLimit() {
		data("insert into card (cardNum) values ('30012'), ('10012'), ('20012'), ('12000'), ('99999')");
		Map<String, String> query = new HashMap<String, String>();
		query.put("cardNum", "12");
		assertEquals(List.of("10012", "12000", "20012"), cards.getAllCardNo(query, 3));
		query.put("cardNum", "");
		assertEquals(5, cards.getAllCardNo(query, 10).size());
	}

	@Test
	void cardsAndAccountsAreSavedAndReadByCardNumber() {
		data();
		assertNull(cards.getCardByNum("10001"));
		assertNull(accounts.getAccountInfo("10001"));

		Card card = new Card();
		card.setCardNum("10001");
		card.setExpireDate("2027-12-31");
		cards.saveOrUpdate(card);
		card.setCardStatus("2");
		card.setLockReason("lost");
		cards.saveOrUpdate(card);
		Card read = cards.getCardByNum("10001");
		assertEquals("2027-12-31 2 lost", read.getExpireDate() + " " + read.getCardStatus() + " " + read.getLockReason());

		AccountInfo account = new AccountInfo();
		account.setCardNum("10001");
		account.setAmount(new BigDecimal("88.50"));
		account.setRewards(30);
		account.setDeadLine("2027-12-31");
		accounts.saveAccountInfo(account);
		account.setRewards(31);
		accounts.saveAccountInfo(account);
		AccountInfo readAccount = accounts.getAccountInfo("10001");
		assertEquals(new BigDecimal("88.50"), readAccount.getAmount());
		assertEquals(31, readAccount.getRewards());
		assertEquals("2027-12-31", readAccount.getDeadLine());
	}
}
