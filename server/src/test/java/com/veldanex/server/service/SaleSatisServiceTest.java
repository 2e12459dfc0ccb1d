package com.veldanex.server.service;

import static com.veldanex.server.TestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.common.PageObject;
import com.veldanex.server.vo.SaleStatisVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SaleSatisServiceTest {

	private SaleSatisService service = ServiceFactory.getInstance().getSaleSatisService();

	private List<String> rows(PageObject po, String cardNum) {
		SaleStatisVO filter = new SaleStatisVO();
		filter.setCardNum(cardNum);
		service.findPagerResult(po, filter);
		List<String> rows = new ArrayList<String>();
		for (Object row : po.getResult()) {
			SaleStatisVO s = (SaleStatisVO) row;
			rows.add(s.getCardNum() + " " + s.getTransAmt() + " " + s.getOrgPrice() + " " + s.getCostRewards() + " "
					+ s.getAcquireRewards() + " " + s.getCount());
		}
		return rows;
	}

	@Test
	void salesAreSummedPerCardFilteredAndOrdered() {
		data("insert into sale (cardNum, transAmt, orgPrice, costRewards, acquireRewards) values"
				+ " ('10001', 100, 120.5, 0, 10), ('10001', 50, 60, 5, 5), ('20001', 30, 35, 0, 3),"
				+ " ('20002', 200, 210, 1, 20)");
		PageObject po = new PageObject();
		po.setOrderBy("sum(transAmt)");
		po.setAsc(false);
		assertEquals(List.of("20002 200.00 210.0 1 20 1", "10001 150.00 180.5 5 15 2", "20001 30.00 35.0 0 3 1"),
				rows(po, null));
		po.setOrderBy("count(id)");
		assertEquals("10001 150.00 180.5 5 15 2", rows(po, null).get(0));
		po.setOrderBy("cardNum");
		po.setAsc(true);
		assertEquals(List.of("20001 30.00 35.0 0 3 1", "20002 200.00 210.0 1 20 1"), rows(po, "200"));
	}
}
