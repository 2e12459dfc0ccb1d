/*
 * Checks that the staff combo items begin with an entry whose value and text are both empty,
 * followed by the staff rows. With s1 = 王店长 and s2 = 李导购, the expected order is s2 before s1.
 */
package com.veldanex.server.common;

import static com.veldanex.server.TestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.ComboItem;
import org.junit.jupiter.api.Test;

class ComboItemListTest {

	@Test
	void staffItemsStartBlankThenListTheStaffByName() {
		data("insert into staff (id, name) values ('s1', '王店长'), ('s2', '李导购')");
		List<String> items = new ArrayList<String>();
		for (ComboItem item : ComboItemList.getStaffInfo()) {
			items.add(item.getValue() + "=" + item.getText());
		}
		assertEquals(List.of("=", "s2=李导购", "s1=王店长"), items);
	}
}
