/*
 * Checks how MENU_INDEXES drives menu visibility. With the property unset, both items show.
 * Otherwise an item shows only when its index is listed, so 26 shows saleDetail and "21, 30" shows
 * userInfo.
 */
package com.veldanex.user.menu.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.common.AbstractMenuProvider;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UserMenuProviderTest {

	/**
	 * Clears the property so its value cannot leak into other tests.
	 */
	@AfterEach
	void clear() {
		System.clearProperty(AbstractMenuProvider.MENU_INDEXES);
	}

	@Test
	void eachMenuItemShowsWhenTheSettingListsItsIndexOrIsUnset() {
		UserMenuProvider provider = new UserMenuProvider();
		assertEquals(Map.of("userInfo.visible", true, "saleDetail.visible", true), provider.getCurrentState());
		System.setProperty(AbstractMenuProvider.MENU_INDEXES, "21, 30");
		assertEquals(Map.of("userInfo.visible", true, "saleDetail.visible", false), provider.getCurrentState());
		System.setProperty(AbstractMenuProvider.MENU_INDEXES, "26");
		assertEquals(Map.of("userInfo.visible", false, "saleDetail.visible", true), provider.getCurrentState());
	}
}
