/*
 * Drives the customer view end to end. Before each test, three customers are inserted, two of them
 * with cards, and the view is built and shown in a shell. Tests change the query fields, the
 * have-card combo, the check boxes and column headers, and press buttons by label. They then
 * compare the resulting rows, messages and database state.
 */
package com.veldanex.user.view;

import static com.veldanex.server.TestSupport.answering;
import static com.veldanex.server.TestSupport.data;
import static com.veldanex.server.TestSupport.display;
import static com.veldanex.server.TestSupport.find;
import static com.veldanex.server.TestSupport.press;
import static com.veldanex.server.TestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomerViewTest {

	private Shell shell = new Shell(display());
	private CustomerView view = new CustomerView();

	@BeforeEach
	void open() {
		data("insert into customer (id, name, telephone, mobile, createTime) values"
				+ " ('c1', '张三', '010-12345678', '13800000001', '2026-01-02'),"
				+ " ('c2', '张小四', null, '13900000002', '2026-02-03'), ('c3', '李五', null, '13700000003', '2026-03-04')",
				"insert into card (cardNum, expireDate, customerId) values ('10001', '2027-12-31', 'c1'),"
						+ " ('20002', '2028-01-31', 'c3')");
		view.createPartControl(shell);
		view.show();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	private Table table() {
		return find(shell, Table.class).get(0);
	}

	/**
	 * Each row as name (column 2) plus card number (column 8).
	 */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table().getItems()) {
			rows.add(item.getText(2) + " " + item.getText(8));
		}
		return rows;
	}

	/**
	 * Fires Selection on the column whose header has this text, as a header click would.
	 */
	private void header(String text) {
		for (TableColumn column : table().getColumns()) {
			if (column.getText().equals(text)) {
				column.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/**
	 * Combo.select sends no event, so Selection is fired by hand for the view to react.
	 */
	private void haveCard(int index) {
		Combo combo = find(shell, Combo.class).get(0);
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void showListsEveryCustomerWithItsCard() {
		assertEquals(List.of("张三 10001", "张小四 未分配卡号", "李五 20002"), rows());
		// The view's top panel must be created without SWT.EMBEDDED.
		assertEquals(0, shell.getChildren()[0].getStyle() & SWT.EMBEDDED, "the top panel must not be an X socket");
	}

	@Test
	void theQueryFieldsFilterAndAHeaderOrdersTheRows() {
		List<Text> texts = find(shell, Text.class);
		// Text 0 matches names by substring: 张 finds 张三 and 张小四.
		texts.get(0).setText("张");
		press(shell, "查询");
		assertEquals(List.of("张三 10001", "张小四 未分配卡号"), rows());
		texts.get(0).setText("");
		// Text 1 filters telephone and text 2 mobile, both by substring; 1234 matches inside
		// 010-12345678.
		texts.get(1).setText("1234");
		press(shell, "查询");
		assertEquals(List.of("张三 10001"), rows());
		texts.get(1).setText("");
		texts.get(2).setText("1390");
		press(shell, "查询");
		assertEquals(List.of("张小四 未分配卡号"), rows());
		texts.get(2).setText("");

		// Combo index 1 with card text 0002 keeps only 20002's holder. Index 2 then returns only
		// the customer without a card, even though 0002 is still typed.
		haveCard(1);
		texts.get(3).setText("0002");
		press(shell, "查询");
		assertEquals(List.of("李五 20002"), rows());
		haveCard(2);
		press(shell, "查询");
		assertEquals(List.of("张小四 未分配卡号"), rows());

		// Index 0 brings all three back despite the leftover 0002. The first 手机 click sorts
		// mobiles ascending (137, 138, 139), and the second reverses them.
		haveCard(0);
		press(shell, "查询");
		header("手机");
		assertEquals(List.of("李五 20002", "张三 10001", "张小四 未分配卡号"), rows());
		header("手机");
		assertEquals(List.of("张小四 未分配卡号", "张三 10001", "李五 20002"), rows());
	}

	@Test
	void deleteRemovesTheCheckedCustomersAfterConfirming() {
		// With nothing checked, only a warning appears. With one row checked, the view asks for
		// confirmation, reports success, drops the row and deletes the customer.
		assertEquals(List.of("请选择要删除的记录!"), press(shell, "删除"));
		table().getItem(1).setChecked(true);
		assertEquals(List.of("确定删除选中的1条记录吗?", "删除成功！"), press(shell, "删除"));
		assertEquals(List.of("张三 10001", "李五 20002"), rows());
		assertEquals(2L, value("select count(*) from customer"));
		assertEquals(null, value("select name from customer where id = 'c2'"));
	}

	@Test
	void theSelectHeaderChecksAllRowsThenNone() {
		// With one row already checked, the first header click checks all three rows and the
		// second clears them all.
		table().getItem(0).setChecked(true);
		header("选择");
		assertEquals(3, checkedRows());
		header("选择");
		assertEquals(0, checkedRows());
	}

	private int checkedRows() {
		int checked = 0;
		for (TableItem item : table().getItems()) {
			checked += item.getChecked() ? 1 : 0;
		}
		return checked;
	}

	@Test
	void rowButtonsNeedExactlyOneFittingCheckedCustomer() {
		// Modify and change card refuse when nothing is checked. Assignment refuses two rows and
		// then a customer who already has a card, and change refuses one without a card.
		assertEquals(List.of("请选择一条要修改的记录!"), press(shell, "修改"));
		assertEquals(List.of("请选择要进行换卡的会员!"), press(shell, "换卡"));
		table().getItem(0).setChecked(true);
		table().getItem(1).setChecked(true);
		assertEquals(List.of("只能选择一条会员记录!"), press(shell, "分配卡号"));
		table().getItem(1).setChecked(false);
		assertEquals(List.of("该会员已分配卡，不能进行分配卡操作!"), press(shell, "分配卡号"));
		table().getItem(0).setChecked(false);
		table().getItem(1).setChecked(true);
		assertEquals(List.of("该会员暂未分配卡，不能进行换卡操作!"), press(shell, "换卡"));
	}
}
