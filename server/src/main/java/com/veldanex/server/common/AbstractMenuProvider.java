/*
 * Exposes menu visibility as source variables. Subclasses supply {name, index} rows, and each name
 * maps to true when its index is listed in the cftcard.menu.indexes system property, or when that
 * property is absent.
 */
package com.veldanex.server.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * 菜单显示控制：每个变量对应一个菜单序号，序号在设置 cftcard.menu.indexes（逗号分隔）中时为true，未设置时全部为true
 */
public abstract class AbstractMenuProvider extends AbstractSourceProvider {

	public static final String MENU_INDEXES = "cftcard.menu.indexes";

	/**
	 * 每行为 {变量名, 菜单序号}
	 */
	protected abstract Object[][] getControlData();

	@Override
	public Map<String, Boolean> getCurrentState() {
		String setting = System.getProperty(MENU_INDEXES);
		// Spaces around commas are dropped, so " 1, 3 " allows indexes 1 and 3, and a row with
		// index 2 maps to false.
		List<String> allowed = setting == null ? null : Arrays.asList(setting.trim().split("\\s*,\\s*"));
		Map<String, Boolean> state = new HashMap<String, Boolean>();
		for (Object[] row : getControlData()) {
			state.put((String) row[0], allowed == null || allowed.contains(String.valueOf(row[1])));
		}
		return state;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return getCurrentState().keySet().toArray(new String[0]);
	}

	@Override
	public void dispose() {
	}
}
