/*
 * Checks the user module's label and proposal providers without any view: customer columns from a
 * paged query, sale statistic formatting, and card-number suggestions read from the card table.
 */
package com.veldanex.user.provider;

import static com.veldanex.server.TestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.veldanex.server.common.PageObject;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.vo.SaleStatisVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.jupiter.api.Test;

class ProvidersTest {

	/**
	 * Collects getColumnText for columns 0 up to count minus one of a single row.
	 */
	private List<String> columns(Object row, org.eclipse.jface.viewers.ITableLabelProvider provider, int count) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			texts.add(provider.getColumnText(row, i));
		}
		return texts;
	}

	@Test
	void customerColumnsShowTheRowAndItsCard() {
		data("insert into customer (id, name, telephone, mobile, email, qq, birthday, createTime) values"
				+ " ('c1', '张三', '010-1234567', '13800000001', 'zs@example.com', '12345', '1990-05-20', '2026-01-02'),"
				+ " ('c2', '李四', null, null, null, null, null, '2026-02-03')",
				"insert into card (cardNum, customerId) values ('10001', 'c1')");
		PageObject po = new PageObject();
		// Ordering by id makes c1 the first result and c2 the second.
		po.setOrderBy("id");
		ServiceFactory.getInstance().getCftCustomerService().findPagerResult(po, new HashMap<String, String>());
		CustomerTableLabelProvider provider = new CustomerTableLabelProvider();
		// Columns 0 and 10 yield null. Columns 1 to 9 are id, name, telephone, mobile, email, qq,
		// birthday, card number and create time.
		assertEquals(java.util.Arrays.asList(null, "c1", "张三", "010-1234567", "13800000001", "zs@example.com", "12345",
				"1990-05-20", "10001", "2026-01-02", null), columns(po.getResult().get(0), provider, 11));
		assertEquals("未分配卡号", provider.getColumnText(po.getResult().get(1), 8));
	}

	@Test
	void saleColumnsRoundTheOriginalPriceHalfUp() {
		SaleStatisVO vo = new SaleStatisVO();
		vo.setCardNum("10001");
		vo.setTransAmt(new BigDecimal("150.00"));
		// 0.125 must show as 0.13, so the original price is rounded half up to two places; 7.5 is
		// padded to 7.50 below.
		vo.setOrgPrice(0.125);
		vo.setCostRewards(5);
		vo.setAcquireRewards(15);
		vo.setCount(2);
		assertEquals(List.of("10001", "150.00", "0.13", "5", "15", "2"),
				columns(vo, new SaleStatisTableLabelProvider(), 6));
		vo.setOrgPrice(7.5);
		assertEquals("7.50", new SaleStatisTableLabelProvider().getColumnText(vo, 2));
		// An index past the last of the six columns yields null.
		assertNull(new SaleStatisTableLabelProvider().getColumnText(vo, 6));
	}

	@Test
	void cardProposalsAreTheCardNumbersContainingTheText() {
		data("insert into card (cardNum) values ('30012'), ('10012'), ('1'), ('12000'), ('99999')");
		HashMap<String, String> queryMap = new HashMap<String, String>();
		List<String> proposals = new ArrayList<String>();
		for (IContentProposal proposal : new CardContentProposalProvider(queryMap).getProposals("12", 1)) {
			proposals.add(proposal.getContent());
		}
		// Only numbers containing 12 are proposed, sorted ascending rather than in insert order.
		// The typed text is also written into the shared map under cardNum.
		assertEquals(List.of("10012", "12000", "30012"), proposals);
		assertEquals("12", queryMap.get("cardNum"));
	}
}
