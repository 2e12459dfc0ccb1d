/*
 * Labels Customer rows in a table, text only. Columns 1 to 9 map to id, name, telephone, mobile,
 * email, QQ, birthday, card number and creation time. Column 0 and any other index return null,
 * and no column has an image.
 */
package com.veldanex.user.provider;

import com.veldanex.server.po.Card;
import com.veldanex.server.po.Customer;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CustomerTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang
	 * .Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang
	 * .Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		Customer templateVo = (Customer) element;
		if (columnIndex == 1) {
			// getId must be non-null here, or toString throws.
			return templateVo.getId().toString();
		}else if(columnIndex == 2){
			return templateVo.getName();
		}else if (columnIndex == 3) {
			return templateVo.getTelephone();
		}else if (columnIndex ==4) {
			return templateVo.getMobile();
		}else if(columnIndex == 5){
			return templateVo.getEmail();
		}else if(columnIndex == 6){
			return templateVo.getQq();
		}else if(columnIndex == 7){
			return templateVo.getBirthday();
		}else if (columnIndex == 8) {
			// A customer without a card shows a fixed placeholder text instead of a number.
			Card card = templateVo.getCard();
			if (card != null) {
				return card.getCardNum();
			} else {
				return "未分配卡号";
			}
		}else if (columnIndex == 9) {
			return templateVo.getCreateTime();
		}
		return null;
	}
}
