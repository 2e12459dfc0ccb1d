/*
 * Table column that sets alignment, resizing, width and text. The second constructor also makes a
 * header click change the PageObject's ordering, mark this column as the table's sort column with
 * its direction, and re-run the view's query.
 */
package org.eclipse.swt.widgets;

import static org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter;

import com.veldanex.server.common.PageObject;

import org.eclipse.swt.SWT;
import org.eclipse.ui.part.CMViewPart;

/**
 * 表格列；给出排序属性时，点击表头按该属性排序（再点击反向）并重新查询
 */
public class CMTableColumn extends TableColumn {

	public CMTableColumn(Table table, int style, int alignment, boolean resizable, int width, String text) {
		super(table, style);
		setAlignment(alignment);
		setResizable(resizable);
		setWidth(width);
		setText(text);
	}

	public CMTableColumn(Table table, int style, int alignment, boolean resizable, int width, String text,
			final PageObject po, final String property, final CMViewPart view) {
		this(table, style, alignment, resizable, width, text);
		addSelectionListener(widgetSelectedAdapter(e -> {
			// The order is ascending unless the same property is clicked while it is already
			// ascending. Clicking "name" once gives asc, a second time desc, a third time asc
			// again.
			po.setAsc(!property.equals(po.getOrderBy()) || !po.isAsc());
			po.setOrderBy(property);
			table.setSortColumn(this);
			table.setSortDirection(po.isAsc() ? SWT.UP : SWT.DOWN);
			view.query();
		}));
	}
}
