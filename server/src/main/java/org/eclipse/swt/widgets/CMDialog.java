/*
 * JFace dialog base that adds a recursive disable for forms opened only for viewing.
 */
package org.eclipse.swt.widgets;

import org.eclipse.jface.dialogs.Dialog;

/**
 * 对话框基类
 */
public class CMDialog extends Dialog {

	public CMDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * 禁用面板中的所有控件（查看模式）
	 */
	protected void disableChildren(Composite composite) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Composite) {
				// Nested composites are walked before the control itself is disabled, so every
				// descendant ends up disabled.
				disableChildren((Composite) control);
			}
			control.setEnabled(false);
		}
	}
}
