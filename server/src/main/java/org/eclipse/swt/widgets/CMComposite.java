package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * 面板；inheritBackground为true时子控件沿用面板的背景
 */
public class CMComposite extends Composite {

	public CMComposite(Composite parent, int style, boolean inheritBackground) {
		// SWT.CENTER, which the views pass, is the same bit as SWT.EMBEDDED: on GTK/X11 that makes the panel an X
		// socket that is never drawn.
		super(parent, style & ~SWT.EMBEDDED);
		if (inheritBackground) {
			setBackgroundMode(SWT.INHERIT_DEFAULT);
		}
	}
}
