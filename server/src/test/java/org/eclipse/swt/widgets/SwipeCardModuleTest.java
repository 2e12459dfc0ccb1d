/*
 * Drives SwipeCardModule by sending a Return traverse event to its inner text field. Checks that a
 * known card reaches the callback and an unknown one only shows a message. Also checks that
 * turning validation off lets any number through.
 */
package org.eclipse.swt.widgets;

import static com.veldanex.server.TestSupport.answering;
import static com.veldanex.server.TestSupport.data;
import static com.veldanex.server.TestSupport.display;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SwipeCardModuleTest {

	private Shell shell = new Shell(display());
	private SwipeCardModule scm = new SwipeCardModule(shell);
	private List<String> swiped = new ArrayList<String>();

	@AfterEach
	void close() {
		shell.dispose();
	}

	private List<String> swipe(String cardNo) {
		scm.setText(cardNo);
		Event enter = new Event();
		enter.detail = SWT.TRAVERSE_RETURN;
		enter.doit = true;
		// The module's first child is its text field, which is where the traverse listener sits.
		List<String> shown = answering(() -> scm.getChildren()[0].notifyListeners(SWT.Traverse, enter));
		// doit being false shows that the handler consumed Enter.
		assertEquals(false, enter.doit, "Enter must not reach the dialog's default button");
		return shown;
	}

	@Test
	void enterHandsAKnownCardToTheCallbacksAndReportsAnUnknownOne() {
		data("insert into card (cardNum) values ('10001')");
		scm.addCallBack(swiped::add);
		assertEquals(List.of(), swipe("10001"));
		assertEquals(List.of("卡号 99999 不存在，请重新刷卡"), swipe("99999"));
		assertEquals(List.of("10001"), swiped);

		// With validation off, 99999 reaches the callback and no message is shown.
		scm.setValidateStatus(false);
		assertEquals(List.of(), swipe("99999"));
		assertEquals(List.of("10001", "99999"), swiped);
	}
}
