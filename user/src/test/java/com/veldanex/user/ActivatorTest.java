/*
 * Checks the bundle info service: it must report menu order 40 and three help nodes, and the
 * second entry of each node must be the path of an existing file.
 */
package com.veldanex.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ActivatorTest {

	@Test
	void everyHelpNodeNamesAPageOfThisBundle() {
		Activator.UserBundleInfoService service = new Activator().new UserBundleInfoService();
		assertEquals(40, service.getMenuOrder());
		assertEquals(3, service.getHelpFileNodes().length);
		for (String[] node : service.getHelpFileNodes()) {
			assertTrue(new File(node[1]).isFile(), node[1]);
		}
	}
}
