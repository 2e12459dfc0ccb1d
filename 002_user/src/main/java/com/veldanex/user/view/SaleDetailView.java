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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * Per-card sales totals, searched by card number. The table has no checkboxes, and new, modify and
 * delete do nothing here.
 */
public class SaleDetailView extends CMViewPart{

    private Text queryNameTxt;

    public SaleDetailView(){
        cftBaseService = serviceFactory.getSaleSatisService();
    }

    @Override
    public void createComposite(Composite parent) {
        // 全局的布局composite
        composite = new CMComposite(parent, SWT.CENTER, true);
        GridLayout gridLayout = new GridLayout(2, false);
        composite.setLayout(gridLayout);
        GridData compositeGridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(compositeGridData);

        // 左侧的功能导航列表
        Composite dataCom = new CMComposite(composite, SWT.NONE,true);
        GridLayout data_GridLayout = new GridLayout();
        data_GridLayout.numColumns = 2;
        dataCom.setLayout(data_GridLayout);
        GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
        compGd.widthHint = 250;
        dataCom.setLayoutData(compGd);

        // 左侧的最上层的查询功能区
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
        queryNameTxt = new Text(queryGroup, SWT.BORDER);
        queryNameTxt.setLayoutData(queryGroupGridData);
        // Adds card-number proposals to the query field. The proposals argument is passed as null.
        buildAutoCompleteField(queryNameTxt, null);
        queryBtn = new Button(queryGroup, SWT.NONE);
        queryBtn.setText("查询");

        // 主表格部分
        tableViewer = new TableViewer(composite);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData mainData = new GridData(GridData.FILL_BOTH);
        table.setLayoutData(mainData);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 150, "交易卡号", po, "cardNum", this);
        // The property strings are aggregate expressions over a card's sales, e.g. sum(transAmt)
        // for the total amount and count(id) for the number of sales.
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计消费金额", po, "sum(transAmt)", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计原价格", po, "sum(orgPrice)", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计消费积分", po, "sum(costRewards)", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计获得积分", po, "sum(acquireRewards)", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "累计消费次数", po, "count(id)", this);
        // 给Grid视图设置内容提供者
        tableViewer.setLabelProvider(new SaleStatisTableLabelProvider());
        tableViewer.setContentProvider(new ContentProvider());
    }

    @Override
    protected void initNew() {
    }

    @Override
    protected void initModify(Object[] selectedRows) {
    }

    @Override
    protected void initQuery() {
        SaleStatisVO vo = new SaleStatisVO();
        // An empty field leaves cardNum unset on the VO, so the query is not narrowed by card.
        String cardNum = queryNameTxt.getText();
        if (StringUtils.isNotEmpty(cardNum)) {
            vo.setCardNum(cardNum);
        }
        obj = vo;
    }

    @Override
    protected String initDelete(Object[] selectedRows) {
        // Returns the success text without removing anything.
        return "删除成功！";
    }


    private void buildAutoCompleteField(final Text textField, String[] proposals) {
        CardContentProposalProvider proposalProvider = new CardContentProposalProvider(new HashMap<>());
        // With a null keystroke and null auto-activation characters, JFace opens the popup as the
        // user types, not on a key combination.
        ContentProposalAdapter adapter = new ContentProposalAdapter(textField,
                new TextContentAdapter(), proposalProvider, null, null);
        // Keys typed while the popup is open still reach the text field.
        adapter.setPropagateKeys(true);
        // An accepted proposal replaces the whole field text instead of being inserted at the
        // cursor.
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }
}
