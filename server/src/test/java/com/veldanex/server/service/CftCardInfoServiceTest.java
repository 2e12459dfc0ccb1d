/*
 * Checks that the card-number search matches numbers containing the given text, returns them in
 * ascending order and stops at the limit.
 */
package com.veldanex.server.service;

import static com.veldanex.server.TestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CftCardInfoServiceTest {

	private CftCardInfoService cards = ServiceFactory.getInstance().getCftCardInfoService();

	@Test
	void cardNumbersContainingTheTextComeInOrderUpToTheLimit() {
		data("insert into card (cardNum) values ('30012'), ('10012'), ('20012'), ('12000'), ('99999')");
		Map<String, String> query = new HashMap<String, String>();
		query.put("cardNum", "12");
		// Four numbers contain "12"; in ascending order they are 10012, 12000, 20012, 30012, and
		// the limit of 3 drops 30012.
		assertEquals(List.of("10012", "12000", "20012"), cards.getAllCardNo(query, 3));
		// An empty filter matches all five cards.
		query.put("cardNum", "");
		assertEquals(5, cards.getAllCardNo(query, 10).size());
	}
}
