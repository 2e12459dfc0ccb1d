/*
 * Supplies table rows by turning the viewer's input list into an element array.
 */
package com.veldanex.user.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * 表格内容：输入为视图查询结果的List
 */
public class ContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// A non-List input throws ClassCastException; a null input throws NullPointerException.
		return ((List<?>) inputElement).toArray();
	}
}
