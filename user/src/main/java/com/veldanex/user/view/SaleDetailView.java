/*
 * Shows per-card sales totals. A query form offers a card-number field with a proposal popup, and
 * initQuery packs that number into a SaleStatisVO stored in the inherited obj field. The table's
 * columns pass aggregate expressions as their property names. New and modify do nothing, and
 * delete only returns the success text, so the view changes no data.
 */
package com.veldanex.user.view;

import com.veldanex.server.vo.SaleStatisVO;
import com.veldanex.user.provider.CardContentProposalProvider;
import com.veldanex.user.provider.ContentProvider;
import com.veldanex.user.provider.SaleStatisTableLabelProvider;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class SaleDetailView extends CMViewPart {

	private Text queryCardNumTxt;

	
	/**
	 * 初始化
	 */
	public SaleDetailView() {
		// The sale statistics service is set in the constructor, so it is in place before any
		// query runs.
		this.cftBaseService = serviceFactory.getSaleSatisService();
	}
	
	public void createComposite(Composite parent) {
		this.composite = new CMComposite(parent,SWT.CENTER,true);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite dataCom = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 2;
		dataCom.setLayout(data_GridLayout);

		GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint = 250;
		dataCom.setLayoutData(compGd);

		Group queryGroup = new Group(dataCom, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		queryGroup.setLayoutData(gridData);

		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("交易卡号");
		this.queryCardNumTxt = new Text(queryGroup, SWT.BORDER);
		queryCardNumTxt.setLayoutData(queryGroupGridData);
		buildAutoCompleteField(queryCardNumTxt,null);

		queryBtn = new CMButton(queryGroup,SWT.NONE,"查询");

		// Default style with no CHECK flag, so rows carry no check boxes.
		tableViewer = new TableViewer(composite);
		table = tableViewer.getTable();

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData gridData_2 = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gridData_2);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "交易卡号", po, "cardNum", this);
		// Property strings here are aggregate expressions such as "sum(transAmt)" and "count(id)"
		// rather than plain field names.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计消费金额", po, "sum(transAmt)", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计原价格", po, "sum(orgPrice)", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计消费积分", po, "sum(costRewards)", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计获得积分", po, "sum(acquireRewards)", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计消费次数", po, "count(id)", this);
		
		tableViewer.setLabelProvider(new SaleStatisTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

	}

	
	/**
	 * 新增
	 */
	@Override
	protected void initNew() {
	}
	
	/**
	 * 修改
	 */
	@Override
	protected void initModify(Object[] selectedRows) {
	}

	/**
	 * 查询
	 */
	@Override
	protected void initQuery() {
		SaleStatisVO vo = new SaleStatisVO();
		String cardNum = queryCardNumTxt.getText();
		// A blank field leaves the card number unset in the value object.
		if(StringUtils.isNotEmpty(cardNum)){
			vo.setCardNum(cardNum);
		}
		this.obj = vo;
	}
	
	/**
	 * 删除
	 */
	@Override
	protected String initDelete(Object[] selectedRows) {
		// Nothing is removed; the success text is returned for any selection.
		return "删除成功！";
	}
	
	/**
	 * 自动完成列表
	 * 
	 * @param textField
	 */
	private void buildAutoCompleteField(Text textField,String[] proposals) {
		ContentProposalAdapter app;
		// The proposal provider is built from an empty HashMap.
		CardContentProposalProvider scp = new CardContentProposalProvider(new HashMap<String,String>());
		// With a null keystroke and null auto-activation characters, JFace opens the popup as
		// characters are typed instead of on a key combination.
		app = new ContentProposalAdapter(textField,
				new TextContentAdapter(), scp, null, null);
		// Keys typed while the popup is open also reach the text field, so typing keeps editing
		// the field.
		app.setPropagateKeys(true);
		// Set the acceptance style to always replace the complete contents of the field
		app.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}
}
