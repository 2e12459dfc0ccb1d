package com.veldanex.server.service;

/**
 * 各功能插件向主程序登记的信息：帮助菜单的页面和菜单顺序
 */
public interface IBundleInfoService {

	/**
	 * 帮助页面，每行为 {标题, 插件内的页面路径}
	 */
	String[][] getHelpFileNodes();

	/**
	 * 帮助菜单中的顺序，小的在前
	 */
	int getMenuOrder();
}
