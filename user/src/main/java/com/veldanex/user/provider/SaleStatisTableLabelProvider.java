/*
 * Labels SaleStatisVO rows in a table, text only. Columns 0 to 5 show card number, transaction
 * amount, original price, rewards spent, rewards gained and count. Any other index returns null,
 * and no column has an image.
 */
package com.veldanex.user.provider;

import com.veldanex.server.vo.SaleStatisVO;

import java.math.BigDecimal;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SaleStatisTableLabelProvider extends LabelProvider implements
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
		SaleStatisVO saleStatisVO = (SaleStatisVO) element;
		if (columnIndex == 0) {
			return saleStatisVO.getCardNum();
		}else if(columnIndex == 1){
			return String.valueOf(saleStatisVO.getTransAmt());
		}else if (columnIndex == 2) {
			// Original price is always shown with two decimals, rounded half-up; for example 3.5
			// becomes "3.50" and 7 becomes "7.00".
			return new BigDecimal(saleStatisVO.getOrgPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}else if (columnIndex ==3) {
			return String.valueOf(saleStatisVO.getCostRewards());
		}else if(columnIndex == 4){
			return String.valueOf(saleStatisVO.getAcquireRewards());
		}else if (columnIndex ==5) {
			return String.valueOf(saleStatisVO.getCount());
		}
		// Reached for any index outside 0 to 5, leaving that cell without text.
		return null;
	}
}
