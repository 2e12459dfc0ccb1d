/*
 * Checks the sales totals view against four sale rows on three cards: per-card sums and counts,
 * reordering by a header, and the card-number query.
 */
package com.veldanex.user.view;

import static com.veldanex.server.TestSupport.data;
import static com.veldanex.server.TestSupport.display;
import static com.veldanex.server.TestSupport.find;
import static com.veldanex.server.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SaleDetailViewTest {

	private Shell shell = new Shell(display());
	private SaleDetailView view = new SaleDetailView();

	@AfterEach
	void close() {
		shell.dispose();
	}

	private Table table() {
		return find(shell, Table.class).get(0);
	}

	/**
	 * Joins card number, summed amount, summed original price and count, from columns 0, 1, 2 and
	 * 5.
	 */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table().getItems()) {
			rows.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2) + " " + item.getText(5));
		}
		return rows;
	}

	@Test
	void showsTheSumsPerCardFilteredByCardNumberAndOrderedByAHeader() {
		data("insert into sale (cardNum, transAmt, orgPrice, costRewards, acquireRewards) values"
				+ " ('10001', 100, 120.5, 0, 10), ('10001', 50, 60, 5, 5), ('20001', 30, 35, 0, 3), ('30001', 80, 90, 0, 8)");
		view.createPartControl(shell);
		view.show();
		// For 10001, 100+50 gives 150.00 and 120.5+60 gives 180.50 over 2 sales; the rows start in
		// card order.
		assertEquals(List.of("10001 150.00 180.50 2", "20001 30.00 35.00 1", "30001 80.00 90.00 1"), rows());

		// After two clicks on the amount header, rows are in descending amount order: 150, 80, 30.
		table().getColumn(1).notifyListeners(SWT.Selection, new Event());
		table().getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("10001 150.00 180.50 2", "30001 80.00 90.00 1", "20001 30.00 35.00 1"), rows());

		// The card query matches by substring: 0001 occurs in all three numbers, while 2000 occurs
		// only in 20001.
		find(shell, Text.class).get(0).setText("0001");
		press(shell, "查询");
		assertEquals(3, rows().size());
		find(shell, Text.class).get(0).setText("2000");
		press(shell, "查询");
		assertEquals(List.of("20001 30.00 35.00 1"), rows());
	}
}
