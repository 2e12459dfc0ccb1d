/*
 * A composite that pairs a read-only text field with an arrow button, which opens a borderless
 * calendar popup just below the field. The popup starts at the field's current date, writes each
 * selected day back as ISO yyyy-MM-dd text, and closes on double-click or when it loses focus.
 * getText and setText read and write the field directly.
 */
package com.veldanex.server.common;

import static org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter;

import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 只读日期框，点击下拉按钮从日历选择，文字格式yyyy-MM-dd，可以为空
 */
public class DatePickerCombo extends Composite {

	private Text text;

	public DatePickerCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		// Only the caller's BORDER bit is passed on. READ_ONLY blocks typing, so the text changes
		// only through the calendar or setText.
		text = new Text(this, (style & SWT.BORDER) | SWT.READ_ONLY);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button dropDown = new Button(this, SWT.ARROW | SWT.DOWN);
		dropDown.addSelectionListener(widgetSelectedAdapter(e -> openCalendar()));
	}

	private void openCalendar() {
		final Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		final DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		if (text.getText().length() > 0) {
			// Parsing expects ISO yyyy-MM-dd text. DateTime months are zero-based, so month 3
			// becomes 2 here and gets 1 added back when a day is selected.
			LocalDate date = LocalDate.parse(text.getText());
			calendar.setDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		}
		// 单击日期填入，双击或点到别处关闭
		calendar.addListener(SWT.Selection, e -> text.setText(
				LocalDate.of(calendar.getYear(), calendar.getMonth() + 1, calendar.getDay()).toString()));
		calendar.addListener(SWT.DefaultSelection, e -> popup.close());
		popup.addListener(SWT.Deactivate, e -> popup.close());
		popup.pack();
		// toDisplay turns the point just below the text field into screen coordinates, because a
		// top-level popup shell is positioned on the display.
		popup.setLocation(text.toDisplay(0, text.getSize().y));
		popup.open();
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String date) {
		text.setText(date);
	}
}
