/*
 * Checks ValidateUtil.check field by field. It returns whether the text passes and, on failure,
 * opens a message box. The answering helper records that message box's text while pressing its
 * default button.
 */
package com.veldanex.server.util;

import static com.veldanex.server.TestSupport.answering;
import static com.veldanex.server.TestSupport.display;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.util.ValidateUtil.Field;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ValidateUtilTest {

	/**
	 * Each test instance gets a fresh shell and text field, which are disposed after the test.
	 */
	private Shell shell = new Shell(display());
	private Text text = new Text(shell, SWT.BORDER);

	@AfterEach
	void close() {
		shell.dispose();
	}

	private String check(Field field, String value, boolean required) {
		text.setText(value);
		boolean[] ok = new boolean[1];
		List<String> shown = answering(() -> ok[0] = ValidateUtil.check(text, field, required));
		// Encodes the outcome as "true" or "false [message]", so one list comparison covers both
		// the result and the dialog.
		return ok[0] + (shown.isEmpty() ? "" : " " + shown);
	}

	@Test
	void eachFieldAcceptsItsFormAndRejectsOthersWithAMessage() {
		List<String> results = new ArrayList<String>();
		results.add(check(Field.telephone, "010-12345678", false));
		results.add(check(Field.telephone, "7654321", false));
		// Telephone cases: 7654321 passes without an area code, while 12-34 fails.
		results.add(check(Field.telephone, "12-34", false));
		results.add(check(Field.mobile, "13800138000", false));
		// A mobile number starting with 2 fails.
		results.add(check(Field.mobile, "2380013800", false));
		results.add(check(Field.email, "zs@example.com", false));
		// An email with no dot after the @ fails.
		results.add(check(Field.email, "zs@example", false));
		results.add(check(Field.qq, "12345", false));
		// A QQ number starting with 0 fails.
		results.add(check(Field.qq, "01234", false));
		assertEquals(List.of("true", "true", "false [电话格式不正确]", "true", "false [手机格式不正确]", "true",
				"false [邮箱格式不正确]", "true", "false [QQ格式不正确]"), results);
	}

	@Test
	void anEmptyFieldFailsOnlyWhenRequired() {
		// Text of only spaces counts as empty for a required field.
		assertEquals("false [姓名不能为空]", check(Field.userName, "  ", true));
		// An empty optional field passes with no format check and no dialog.
		assertEquals("true", check(Field.mobile, "", false));
		assertEquals("true", check(Field.userName, "张三", true));
	}
}
