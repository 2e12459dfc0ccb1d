/*
 * Drives the date picker's popup. Pressing its button must open a calendar set to the shown date,
 * and picking a date must write it back as yyyy-MM-dd and dispose the popup.
 */
package com.veldanex.server.common;

import static com.veldanex.server.TestSupport.display;
import static com.veldanex.server.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DatePickerComboTest {

	@Test
	void theCalendarStartsAtTheShownDateAndWritesThePickedOne() {
		Shell shell = new Shell(display());
		DatePickerCombo combo = new DatePickerCombo(shell, SWT.BORDER | SWT.READ_ONLY);
		combo.setText("1990-05-20");
		find(combo, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		Shell popup = shell.getShells()[0];
		DateTime calendar = find(popup, DateTime.class).get(0);
		// DateTime months count from 0, so May appears as month 4.
		assertEquals("1990-4-20", calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
		calendar.setDate(2001, 0, 9);
		// Both events are sent as a user's pick would send them. Month 0 and day 9 must come back
		// zero-padded as 2001-01-09.
		calendar.notifyListeners(SWT.Selection, new Event());
		calendar.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("2001-01-09", combo.getText());
		assertEquals(true, popup.isDisposed());
		shell.dispose();
	}
}
