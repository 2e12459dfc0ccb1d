/*
 * Default IBundleInfoService with no help pages and menu order 0, for subclasses to override.
 */
package com.veldanex.server.service;

/**
 * IBundleInfoService的空实现，插件只覆盖需要的方法
 */
public class BundleInfoAdapter implements IBundleInfoService {

	public String[][] getHelpFileNodes() {
		return new String[0][];
	}

	public int getMenuOrder() {
		return 0;
	}
}
