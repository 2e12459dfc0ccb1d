/*
 * Base for table views. createPartControl calls the subclass's createComposite, then wires up
 * whichever of the query, new, modify and delete buttons and the select-all column header the
 * subclass created. Data flows from initQuery, which sets obj, into query, which asks
 * cftBaseService to fill po and then puts po's result into tableViewer. query, getCheckedRows and
 * setFocus use table, tableViewer and cftBaseService without null checks, so createComposite has
 * to set them.
 */
package org.eclipse.ui.part;

import static org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter;

import com.veldanex.server.common.PageObject;
import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 视图基类：子类在createComposite中建立查询、操作按钮和表格，这里完成查询、新增、修改、删除和全选
 */
public abstract class CMViewPart extends ViewPart {

	protected ServiceFactory serviceFactory = ServiceFactory.getInstance();

	protected CftBaseService cftBaseService;

	protected Composite composite;

	protected TableViewer tableViewer;

	protected Table table;

	protected Button queryBtn;

	protected Group operateGroup;

	protected Button deleteBtn;

	protected Button newBtn;

	protected Button modifyBtn;

	protected TableColumn allCheckColumn;

	/**
	 * Holds paging, ordering and the last result; CMTableColumn headers change its ordering in
	 * place.
	 */
	protected PageObject po = new PageObject();

	/**
	 * 查询条件，由initQuery设置
	 */
	protected Object obj;

	public abstract void createComposite(Composite parent);

	protected abstract void initNew();

	protected abstract void initModify(Object[] selectedRows);

	protected abstract void initQuery();

	/**
	 * 删除选中的行，返回提示信息
	 */
	protected abstract String initDelete(Object[] selectedRows);

	@Override
	public void createPartControl(Composite parent) {
		createComposite(parent);
		if (queryBtn != null) {
			// The query button re-reads the conditions through show, while new and modify reload
			// with the last obj through query.
			queryBtn.addSelectionListener(widgetSelectedAdapter(e -> show()));
		}
		if (newBtn != null) {
			newBtn.addSelectionListener(widgetSelectedAdapter(e -> {
				initNew();
				query();
			}));
		}
		if (modifyBtn != null) {
			modifyBtn.addSelectionListener(widgetSelectedAdapter(e -> {
				Object[] rows = getCheckedRows();
				// Exactly one checked row is required; both zero and two checked rows show the
				// prompt.
				if (rows.length != 1) {
					MsgDialog.openInformation(null, "修改提示", "请选择一条要修改的记录!");
					return;
				}
				initModify(rows);
				query();
			}));
		}
		if (deleteBtn != null) {
			deleteBtn.addSelectionListener(widgetSelectedAdapter(e -> {
				Object[] rows = getCheckedRows();
				if (rows.length == 0) {
					MsgDialog.openInformation(null, "删除提示", "请选择要删除的记录!");
					return;
				}
				// initDelete runs only after the user confirms, and the text it returns is shown
				// to the user.
				if (MessageDialog.openConfirm(composite.getShell(), "删除提示", "确定删除选中的" + rows.length + "条记录吗?")) {
					MsgDialog.openInformation(null, "删除提示", initDelete(rows));
				}
			}));
		}
		if (allCheckColumn != null) {
			allCheckColumn.addSelectionListener(widgetSelectedAdapter(e -> {
				// 有未选中的行时全选，否则全不选
				boolean check = getCheckedRows().length < table.getItemCount();
				for (TableItem item : table.getItems()) {
					item.setChecked(check);
				}
			}));
		}
	}

	/**
	 * 按当前条件和排序查询，结果放入表格
	 */
	public void query() {
		cftBaseService.findPagerResult(po, obj);
		tableViewer.setInput(po.getResult());
	}

	/**
	 * 打开视图时查询
	 */
	public void show() {
		initQuery();
		query();
	}

	/**
	 * Re-enables only the direct children of the operate group; nested controls are left as they
	 * are.
	 */
	public void initOperateGroup() {
		if (operateGroup != null) {
			for (Control control : operateGroup.getChildren()) {
				control.setEnabled(true);
			}
		}
	}

	/**
	 * The checked state, not the selection, decides which rows count; each row yields its
	 * TableItem data, in table order.
	 */
	protected Object[] getCheckedRows() {
		List<Object> rows = new ArrayList<Object>();
		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				rows.add(item.getData());
			}
		}
		return rows.toArray();
	}

	@Override
	public void setFocus() {
		table.setFocus();
	}
}
