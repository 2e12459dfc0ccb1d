/*
 * Defines the single layout: the editor area is hidden, and one placeholder folder whose wildcard
 * matches any view receives every view that opens.
 */
package com.veldanex.server;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * 唯一的透视图：没有编辑区，各视图在同一处打开
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "cftcard.server.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.createPlaceholderFolder("cftcard.server.views", IPageLayout.TOP, 0.5f, layout.getEditorArea())
				.addPlaceholder("*");
	}
}
