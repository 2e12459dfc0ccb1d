package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * 面板；inheritBackground为true时子控件沿用面板的背景
 */
public class CMComposite extends Composite {

	public CMComposite(Composite parent, int style, boolean inheritBackground) {
		super(parent, style);
		if (inheritBackground) {
			setBackgroundMode(SWT.INHERIT_DEFAULT);
		}
	}
}
