package com.veldanex.server;

import com.veldanex.server.service.ServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Test data in the test database (cftcard.db.url) and answers to the dialogs that the code opens.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : new Display();
	}

	/**
	 * Empties every table, then runs the given SQL statements.
	 */
	public static void data(String... statements) {
		try (Statement st = ServiceFactory.getInstance().getConnection().createStatement()) {
			for (String table : new String[] {"customer", "card", "account_info", "sale", "staff"}) {
				st.execute("delete from " + table);
			}
			for (String sql : statements) {
				st.execute(sql);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first column of the first row of a query, or null.
	 */
	public static Object value(String sql) {
		try (Statement st = ServiceFactory.getInstance().getConnection().createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the action and presses the default button of every dialog that it opens; returns the texts that those
	 * dialogs showed, in order.
	 */
	public static List<String> answering(Runnable action) {
		Display display = display();
		List<Shell> before = Arrays.asList(display.getShells());
		List<String> shown = new ArrayList<String>();
		boolean[] running = {true};
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			if (!running[0]) {
				return;
			}
			for (Shell shell : display.getShells()) {
				if (!before.contains(shell) && shell.isVisible() && shell.getDefaultButton() != null) {
					labels(shell, shown);
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
			display.timerExec(20, poll[0]);
		};
		display.timerExec(20, poll[0]);
		try {
			action.run();
		} finally {
			running[0] = false;
		}
		return shown;
	}

	/**
	 * The controls of a type inside the composite, depth first in creation order.
	 */
	public static <T extends Control> List<T> find(Composite composite, Class<T> type) {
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

	/**
	 * Selects the button with that text, answering the dialogs it opens; returns what they showed.
	 */
	public static List<String> press(Composite composite, String text) {
		for (Button button : find(composite, Button.class)) {
			if (text.equals(button.getText())) {
				return answering(() -> button.notifyListeners(SWT.Selection, new Event()));
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void labels(Composite composite, List<String> texts) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Label && ((Label) control).getText().length() > 0) {
				texts.add(((Label) control).getText());
			} else if (control instanceof Composite) {
				labels((Composite) control, texts);
			}
		}
	}
}
