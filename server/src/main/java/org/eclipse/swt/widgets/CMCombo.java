/*
 * Combo that lists the text of each ComboItem and maps the selected index back to the item array
 * given at construction.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * 只读下拉框，显示各选项的文字，默认选中第一项
 */
public class CMCombo extends Combo {

	private ComboItem[] items;

	public CMCombo(Composite parent, int style, ComboItem[] items, boolean editable) {
		// Editable clears READ_ONLY from the style; otherwise READ_ONLY is forced on.
		super(parent, editable ? style & ~SWT.READ_ONLY : style | SWT.READ_ONLY);
		this.items = items;
		for (ComboItem item : items) {
			add(item.getText());
		}
		if (items.length > 0) {
			select(0);
		}
	}

	/**
	 * 当前选中的选项，没有选中时为null
	 */
	public ComboItem getComboItem() {
		int index = getSelectionIndex();
		// The index points into items, because entries were added in array order; -1 means nothing
		// is selected.
		return index < 0 ? null : items[index];
	}
}
