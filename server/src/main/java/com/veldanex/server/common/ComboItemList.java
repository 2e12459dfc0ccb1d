/*
 * Builds item arrays for combo boxes. One is a fixed all/yes/no choice with the values empty, 1
 * and 0. The other is a staff list read through the shared connection from ServiceFactory.
 */
package com.veldanex.server.common;

import com.veldanex.server.service.ServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.ComboItem;

/**
 * 下拉框的选项
 */
public class ComboItemList {

	/**
	 * 全部 / 是 / 否
	 */
	public static ComboItem[] getSignFlag() {
		return new ComboItem[] {new ComboItem("", "全部"), new ComboItem("1", "是"), new ComboItem("0", "否")};
	}

	/**
	 * 空白项，然后是员工（值为员工id，文字为姓名）
	 */
	public static ComboItem[] getStaffInfo() {
		List<ComboItem> items = new ArrayList<ComboItem>();
		// The leading empty item gives the combo a blank choice ahead of the staff names.
		items.add(new ComboItem("", ""));
		try (Statement st = ServiceFactory.getInstance().getConnection().createStatement();
				ResultSet rs = st.executeQuery("select id, name from staff order by name, id")) {
			while (rs.next()) {
				items.add(new ComboItem(rs.getString(1), rs.getString(2)));
			}
		} catch (SQLException e) {
			// SQL failures surface as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
		return items.toArray(new ComboItem[items.size()]);
	}
}
