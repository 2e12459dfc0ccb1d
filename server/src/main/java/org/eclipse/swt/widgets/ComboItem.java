/*
 * Pair of a stored value and the text a combo shows for it.
 */
package org.eclipse.swt.widgets;

/**
 * 下拉框选项：值和显示文字
 */
public class ComboItem {

	private String value;
	private String text;

	public ComboItem(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
