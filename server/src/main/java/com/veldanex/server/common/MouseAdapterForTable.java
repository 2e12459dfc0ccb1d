/*
 * A mouse adapter that keeps a TableViewer in a protected field, so subclasses handling table
 * clicks can reach the viewer.
 */
package com.veldanex.server.common;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.MouseAdapter;

/**
 * 表格的鼠标事件，子类使用tableViewer
 */
public class MouseAdapterForTable extends MouseAdapter {

	protected TableViewer tableViewer;

	public MouseAdapterForTable(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}
}
