/*
 * OSGi activator that waits on a background thread for the workbench and its first window, then
 * runs a series of checks on the UI thread. Each check is recorded as an ok or FAIL line and
 * counted. run seeds the database and reads the window's title and menus. It opens the customer
 * view through the menu and the sale view through a command. It presses the dial and new buttons
 * while a timer handles the dialogs they open, and it opens each help page. The lines go to the
 * file named by cftcard.starttest.result, then the workbench is closed, whether the checks passed
 * or threw.
 */
package com.veldanex.starttest;

import com.veldanex.server.service.ServiceFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Runs inside the assembled program (started with cftcard.menu.indexes=21) and checks the jobs that need the
 * workbench: the window and its menus, the menu setting, opening both views, dialling through the phonic stand-in,
 * the introducer field of the staff stand-in and the help pages. Writes "starttest: N passed, N failed" to the file
 * named by cftcard.starttest.result, then closes the program.
 */
public class StartTest implements BundleActivator {

	/**
	 * Report lines in the order the checks ran; passed and failed count them.
	 */
	private List<String> lines = new ArrayList<String>();
	private int passed;
	private int failed;
	private Display display;

	@Override
	public void start(BundleContext context) {
		// A daemon thread does the polling so that start returns at once and the thread never
		// keeps the JVM alive; the checks themselves run later on the UI thread.
		Thread waiter = new Thread(() -> {
			try {
				while (!PlatformUI.isWorkbenchRunning()) {
					Thread.sleep(200);
				}
				display = PlatformUI.getWorkbench().getDisplay();
				int[] windows = new int[1];
				while (windows[0] == 0) {
					Thread.sleep(500);
					// The window count has to be read on the UI thread, so syncExec blocks this
					// thread during each poll, every 500 ms.
					display.syncExec(() -> windows[0] = PlatformUI.getWorkbench().getWorkbenchWindowCount());
				}
				display.asyncExec(this::run);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		waiter.setDaemon(true);
		waiter.start();
	}

	@Override
	public void stop(BundleContext context) {
	}

	/**
	 * Values are compared as strings, so lists, numbers and null compare by their text: expected
	 * null and actual null both become "null" and pass.
	 */
	private void check(String job, Object expected, Object actual) {
		boolean ok = String.valueOf(expected).equals(String.valueOf(actual));
		passed += ok ? 1 : 0;
		failed += ok ? 0 : 1;
		lines.add((ok ? "ok   " : "FAIL ") + job + (ok ? "" : ": expected " + expected + ", got " + actual));
	}

	private void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			// The seeded rows are added to whatever the database already holds, and the expected
			// rows below assume it starts empty.
			data();
			Shell shell = workbench.getActiveWorkbenchWindow().getShell();
			check("start: window title", "会员卡管理系统", shell.getText());
			check("start: menus", "[会员管理, 帮助]", texts(shell.getMenuBar().getItems()));

			Menu userMenu = shell.getMenuBar().getItems()[0].getMenu();
			// Sending SWT.Show lets the menu fill in its items as it would when a user opens it.
			userMenu.notifyListeners(SWT.Show, new Event());
			// With menu setting 21, the member menu is expected to offer only 会员信息.
			check("menu setting 21: member menu", "[会员信息]", texts(visible(userMenu)));
			visible(userMenu).get(0).notifyListeners(SWT.Selection, new Event());
			IWorkbenchPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActivePart();
			check("会员信息 opens the customer view", "com.veldanex.user.view.CustomerView", part.getSite().getId());
			// The first table in the window is taken as the customer view's table, and its parent
			// as the view's composite.
			Composite customerView = (Composite) find(shell, Table.class).get(0).getParent();
			// Columns 2, 4 and 8 must read as name, mobile and card number for the single seeded
			// customer.
			check("customer view rows", "[张三 13800000001 10001]", rows(find(customerView, Table.class).get(0), 2, 4, 8));

			Table customers = find(customerView, Table.class).get(0);
			customers.setSelection(0);
			// The inspect step does nothing here; only the message box's label text is collected
			// before the box is closed.
			List<String> dialled = answering(() -> button(customerView, "拨号"), dialog -> { });
			check("拨号 dials the mobile through the phonic stand-in", "[正在拨号: 13800000001]", dialled);

			List<String> introducer = new ArrayList<String>();
			// If the dialog has a 介绍人 label, the items of its first combo are taken.
			answering(() -> button(customerView, "新增"), dialog -> {
				for (CLabel label : find(dialog, CLabel.class)) {
					if ("介绍人".equals(label.getText())) {
						introducer.addAll(Arrays.asList(find(dialog, Combo.class).get(0).getItems()));
					}
				}
			});
			// An empty first item comes before the one seeded staff name.
			check("介绍人 lists the staff", "[, 王店长]", introducer);

			// The sale view is opened by its command id, because the member menu under setting 21
			// offers only 会员信息.
			workbench.getService(IHandlerService.class).executeCommand("cftcard.user.saleDetail", null);
			check("消费汇总 opens the sale view", "com.veldanex.user.view.SaleDetailView", workbench
					.getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getId());
			Table sales = null;
			// The sale table is taken to be a visible table with six columns; if several match,
			// the last one wins.
			for (Table table : find(shell, Table.class)) {
				if (table.isVisible() && table.getColumnCount() == 6) {
					sales = table;
				}
			}
			// Two sales on card 10001, of 100 and 50, must show as a total of 150.00 and a count
			// of 2.
			check("sale view rows", "[10001 150.00 2]", rows(sales, 0, 1, 5));

			Menu helpMenu = shell.getMenuBar().getItems()[1].getMenu();
			helpMenu.notifyListeners(SWT.Show, new Event());
			check("帮助 lists the help pages", "[帮助文档内容--会员管理, 会员管理--会员信息, 会员管理--消费汇总]",
					texts(visible(helpMenu)));
			List<String> pages = new ArrayList<String>();
			for (MenuItem item : visible(helpMenu)) {
				// Each help item opens a shell titled like the item; the browser URL is read from
				// it and the shell is closed.
				item.notifyListeners(SWT.Selection, new Event());
				for (Shell help : display.getShells()) {
					if (help.isVisible() && help.getText().equals(item.getText())) {
						String url = find(help, Browser.class).get(0).getUrl();
						// Keeping the part from help/ on makes the result independent of the
						// install path. substring(5) drops the first five characters, the length
						// of "file:", so the file's existence can be tested, and " missing" is
						// appended when it is absent.
						pages.add(url.substring(url.indexOf("help/")) + (Files.exists(Paths.get(url.substring(5))) ? "" : " missing"));
						help.close();
					}
				}
			}
			check("each help page opens", "[help/user/user.html, help/user/userInfo.html, help/user/consumeSum.html]",
					pages);
		} catch (Throwable e) {
			// Any throwable becomes a single FAIL line, with the error as the actual value, and
			// the remaining checks are skipped.
			check("no error", null, e);
			e.printStackTrace();
		} finally {
			// The summary line always comes last, even after an error.
			lines.add("starttest: " + passed + " passed, " + failed + " failed");
			try {
				// A missing result property makes Paths.get throw; that is caught and printed, and
				// the workbench still closes.
				Files.write(Paths.get(System.getProperty("cftcard.starttest.result")), lines, StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}
			workbench.close();
		}
	}

	private void data() throws Exception {
		try (Statement st = ServiceFactory.getInstance().getConnection().createStatement()) {
			// One customer with one card, one staff member and two sales on that card: exactly the
			// rows the checks expect.
			st.execute("insert into customer (id, name, mobile, createTime) values ('c1', '张三', '13800000001', '2026-01-02')");
			st.execute("insert into card (cardNum, expireDate, customerId) values ('10001', '2027-12-31', 'c1')");
			st.execute("insert into staff (id, name) values ('s1', '王店长')");
			st.execute("insert into sale (cardNum, transAmt, orgPrice) values ('10001', 100, 120), ('10001', 50, 60)");
		}
	}

	/**
	 * Runs the action; each dialog it opens is inspected, its texts collected, then closed.
	 */
	private List<String> answering(Runnable action, Consumer<Shell> inspect) {
		// Shells that are open before the action are remembered, so only the dialogs the action
		// opens get handled.
		List<Shell> before = Arrays.asList(display.getShells());
		List<String> shown = new ArrayList<String>();
		boolean[] running = {true};
		Runnable[] poll = new Runnable[1];
		// The timer callback runs inside the dialog's modal event loop, which is how a dialog can
		// be closed while action.run is still blocked on it.
		poll[0] = () -> {
			for (Shell dialog : display.getShells()) {
				// Once the action has returned, dialogs are no longer handled and the timer chain
				// stops rescheduling.
				if (running[0] && !before.contains(dialog) && dialog.isVisible()) {
					for (Label label : find(dialog, Label.class)) {
						if (label.getText().length() > 0) {
							shown.add(label.getText());
						}
					}
					// Label texts are collected before inspect and close, so a message box's text
					// ends up in shown.
					inspect.accept(dialog);
					dialog.close();
				}
			}
			if (running[0]) {
				display.timerExec(100, poll[0]);
			}
		};
		display.timerExec(100, poll[0]);
		action.run();
		running[0] = false;
		return shown;
	}

	private void button(Composite composite, String text) {
		for (Button button : find(composite, Button.class)) {
			if (text.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Separators and items without text are dropped, leaving the entries a user sees.
	 */
	private static List<MenuItem> visible(Menu menu) {
		List<MenuItem> items = new ArrayList<MenuItem>();
		for (MenuItem item : menu.getItems()) {
			if ((item.getStyle() & SWT.SEPARATOR) == 0 && item.getText().length() > 0) {
				items.add(item);
			}
		}
		return items;
	}

	private static List<String> texts(MenuItem[] items) {
		return texts(Arrays.asList(items));
	}

	private static List<String> texts(List<MenuItem> items) {
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : items) {
			// Ampersands mark mnemonics in menu text and are removed before comparing.
			texts.add(item.getText().replace("&", ""));
		}
		return texts;
	}

	/**
	 * Joins each row's chosen column texts with single spaces; for example, columns 0, 1 and 5
	 * give "10001 150.00 2".
	 */
	private static List<String> rows(Table table, int... columns) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			StringBuilder row = new StringBuilder();
			for (int column : columns) {
				row.append(row.length() > 0 ? " " : "").append(item.getText(column));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/**
	 * Walks depth first in creation order, listing each match before its own descendants.
	 */
	private static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(find((Composite) control, type));
			}
		}
		return found;
	}
}
