/*
 * Gives the base menu provider its control data: one row per menu entry, each pairing a visibility
 * state key with an integer index.
 */
package com.veldanex.user.menu.provider;

import com.veldanex.server.common.AbstractMenuProvider;

public class UserMenuProvider extends AbstractMenuProvider {

	private final static int USER_INFO_INDEX = 21;
	private final static String USER_INFO_STATE = "userInfo.visible";

	private final static int SALE_DETAIL_INDEX = 26;
	private final static String SALE_DETAIL_STATE = "saleDetail.visible";	
	@Override
	protected Object[][] getControlData() {
		return new Object[][] {
				{USER_INFO_STATE, USER_INFO_INDEX},
				{SALE_DETAIL_STATE, SALE_DETAIL_INDEX}
		};
	}
}
