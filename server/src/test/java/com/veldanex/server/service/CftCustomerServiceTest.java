/*
 * Checks the customer service's paged query. Rows come sorted by the PageObject's column and
 * direction, each customer carries its linked card, and the page size and index cut out one page.
 */
package com.veldanex.server.service;

import static com.veldanex.server.TestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.common.PageObject;
import com.veldanex.server.po.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CftCustomerServiceTest {

	private CftCustomerService service = ServiceFactory.getInstance().getCftCustomerService();

	@BeforeEach
	void rows() {
		// 李五 has no telephone, and card 30003 has no customer, so only cards 10001 and 20002
		// attach to customers.
		data("insert into customer (id, name, telephone, mobile) values ('c1', '张三', '010-12345678', '13800000001'),"
				+ " ('c2', '张小四', '020-7654321', '13900000002'), ('c3', '李五', null, '13700000003')",
				"insert into card (cardNum, expireDate, customerId) values ('10001', '2027-12-31', 'c1'), ('20002', '2028-01-31', 'c3'),"
						+ " ('30003', '2028-01-31', null)");
	}

	private List<String> names(Map<String, String> query, PageObject po) {
		service.findPagerResult(po, query);
		List<String> names = new ArrayList<String>();
		for (Object row : po.getResult()) {
			Customer c = (Customer) row;
			// A customer without a card is shown by name alone.
			names.add(c.getName() + (c.getCard() == null ? "" : ":" + c.getCard().getCardNum()));
		}
		return names;
	}

	@Test
	void rowsComeOrderedAndPaged() {
		PageObject po = new PageObject();
		po.setOrderBy("mobile");
		po.setAsc(false);
		// Mobile descending gives 139…, then 138…, then 137….
		assertEquals(List.of("张小四", "张三:10001", "李五:20002"), names(new HashMap<String, String>(), po));
		po.setPageSize(2);
		// Page 2 with size 2 holds only the third row, which shows that pages count from 1.
		po.setPageIndex(2);
		assertEquals(List.of("李五:20002"), names(new HashMap<String, String>(), po));
	}
}
