/*
 * Creates an SWT button with the given text, and fixes its width and height hints through
 * GridData.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.layout.GridData;

/**
 * 按钮：给定文字，布局为给定大小的GridData
 */
public class CMButton extends Button {

	public CMButton(Composite parent, int style, String text) {
		// The default size hint is 48 wide by 25 high.
		this(parent, style, text, 48, 25);
	}

	public CMButton(Composite parent, int style, String text, int width, int height) {
		super(parent, style);
		setText(text);
		setLayoutData(new GridData(width, height));
	}
}
