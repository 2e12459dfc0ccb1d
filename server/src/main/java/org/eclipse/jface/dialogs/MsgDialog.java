/*
 * Opens a JFace information box with the given parent shell, title and message.
 */
package org.eclipse.jface.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * 提示框
 */
public class MsgDialog {

	public static void openInformation(Shell parent, String title, String message) {
		MessageDialog.openInformation(parent, title, message);
	}
}
