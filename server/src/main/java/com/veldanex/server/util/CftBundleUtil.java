/*
 * Checks whether the bundle cftcard.staff is installed in the running platform.
 */
package com.veldanex.server.util;

import org.eclipse.core.runtime.Platform;

public class CftBundleUtil {

	/**
	 * 是否安装了员工插件
	 */
	public static boolean haveStaffPlugin() {
		return Platform.getBundle("cftcard.staff") != null;
	}
}
