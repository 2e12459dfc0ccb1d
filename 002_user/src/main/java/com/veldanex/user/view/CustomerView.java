package com.veldanex.user.view;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Customer;
import com.veldanex.server.util.ThemeUtil;
import com.veldanex.user.dialog.ChangeCardDialog;
import com.veldanex.user.dialog.CustomerDialog;
import com.veldanex.user.dialog.DistributeCardDialog;
import com.veldanex.user.provider.ContentProvider;
import com.veldanex.user.provider.CustomerTableLabelProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.SwipeCardModule;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * Customer maintenance view: query and action groups on the left, a checkbox table of customers on
 * the right. The two card buttons work on checked rows, not on highlighted rows.
 */
public class CustomerView extends CMViewPart {
    private Text queryNameTxt;
    private Text queryTelText;
    private Text queryMobileText;
    private CMCombo queryHaveCardCombo;
    private Label scmLabel;
    private SwipeCardModule scm;
    private Menu rightMouseMenu;
    private Button changeCardBtn;
    private Button distributeCardBtn;

    /**
    * 构造器
    * */
    public CustomerView(){
        // The base view part uses this service; initDelete below removes customers through it.
        cftBaseService = serviceFactory.getCftCustomerService();
    }

    @Override
    public void createComposite(Composite parent) {
        // 外层全局的布局composite
        composite = new CMComposite(parent, SWT.CENTER,true);
        GridLayout gridLayout = new GridLayout(2, false);
        composite.setLayout(gridLayout);
        GridData compositeGridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(compositeGridData);

        // 左侧的功能导航列表
        Composite dataCom = new CMComposite(composite, SWT.NONE,true);
        GridLayout data_GridLayout = new GridLayout();
        data_GridLayout.numColumns = 1;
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
        queryLabel.setText("姓名");
        queryNameTxt = new Text(queryGroup, SWT.BORDER);
        queryNameTxt.setLayoutData(queryGroupGridData);

        Label queryTelLabel = new Label(queryGroup, SWT.NONE);
        queryTelLabel.setText("电话");
        queryTelText = new Text(queryGroup, SWT.BORDER);
        queryTelText.setLayoutData(queryGroupGridData);

        Label queryMobileLabel = new Label(queryGroup, SWT.NONE);
        queryMobileLabel.setText("手机");
        queryMobileText = new Text(queryGroup, SWT.BORDER);
        queryMobileText.setLayoutData(queryGroupGridData);

        Label haveCardLabel = new Label(queryGroup, SWT.NONE);
        haveCardLabel.setText("已分配卡号");
        ComboItem[] comboItems =  ComboItemList.getSignFlag();
        queryHaveCardCombo = new CMCombo(queryGroup,SWT.READ_ONLY,comboItems,false);

        // The card-number label and swipe module start hidden and excluded from the grid, so they
        // take no space until the have-card combo selects "1".
        scmLabel = new Label(queryGroup, SWT.NONE);
        scmLabel.setText("卡号");
        scmLabel.setVisible(false);
        scmLabel.setLayoutData(new GridData());

        scm = new SwipeCardModule(queryGroup);
        scm.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        scm.setVisible(false);
        // The exclude flags that follow cast getLayoutData to GridData, so the GridData set on
        // both widgets just above must already be in place.
        scm.setValidateStatus(false);
        ((GridData)scmLabel.getLayoutData()).exclude = true;
        ((GridData)scm.getLayoutData()).exclude = true;

        queryBtn = new Button(queryGroup, SWT.NONE);
        queryBtn.setText("查询");

        // 左侧的操作功能区
        operateGroup = new Group(dataCom, SWT.NONE);
        operateGroup.setText("操作");
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 4;
        operateGroup.setLayout(gridLayout1);
        operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        deleteBtn = new Button(operateGroup, SWT.NONE);
        deleteBtn.setText("删除");
        newBtn = new Button(operateGroup, SWT.NONE);
        newBtn.setText("新增");
        modifyBtn = new Button(operateGroup, SWT.NONE);
        modifyBtn.setText("修改");
        changeCardBtn = new Button(operateGroup, SWT.NONE);
        changeCardBtn.setText("换卡");
        // Fixed 48x25 size for the 换卡 button.
        changeCardBtn.setLayoutData(new GridData(48,25));
        ThemeUtil.renderButton(changeCardBtn,"换卡");
        distributeCardBtn = new Button(operateGroup, SWT.NONE);
        distributeCardBtn.setText("分配卡号");
        ThemeUtil.renderButton(distributeCardBtn,"分配卡号",71,25);
        // This cast needs renderButton to have left a GridData on the button, since none is set
        // here. Spanning all 4 columns puts 分配卡号 on its own row below the other buttons.
        GridData distributeCardBtnGD = (GridData) distributeCardBtn.getLayoutData();
        distributeCardBtnGD.horizontalSpan = 4;


        /****************************** 表格主体部分 **************************************/
        // 初始化表格控件
        tableViewer = new TableViewer(composite, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData mainData = new GridData(GridData.FILL_BOTH);
        table.setLayoutData(mainData);
        allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "选择");
        // Width 0 keeps the ID, 电话 and QQ columns in the table but hides them. Column 0 holds the
        // checkboxes.
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "姓名", po, "name", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 0, "电话", po, "telephone", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "手机", po, "mobile", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 130, "邮箱", po, "email", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 0, "QQ", po, "qq", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "生日", po, "birthday", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "卡号");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "创建时间", po, "createTime", this);
        // 给Grid视图设置内容提供者
        tableViewer.setLabelProvider(new CustomerTableLabelProvider());
        tableViewer.setContentProvider(new ContentProvider());
        /****************************** 表格主体部分 end ***********************************/

        // 给表格添加Listener监听事件
        buildTableListener();
        // 给按钮添加Listener监听事件
        buttonListener();
        createMenu();
    }

    private void buildTableListener() {
        table.addMouseListener(new MouseAdapterForTable(tableViewer) {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // Opens the highlighted row with true as the last argument, as the 查看 menu does;
                // new and modify pass false.
                Customer customer = (Customer)tableViewer.getElementAt(table.getSelectionIndex());
                CustomerDialog customerDialog = new CustomerDialog(new Shell(), customer, true);
                customerDialog.open();
            }
        });
    }

    /**
     * 添加按钮事件
     */
    private void buttonListener() {
        changeCardBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Wraps the existing table only to read the checked rows. The items are the ones
                // tableViewer filled, so the checked elements are Customer objects.
                CheckboxTableViewer ctv = new CheckboxTableViewer(tableViewer.getTable());
                Object[] selectedRows = ctv.getCheckedElements();
                // Card change needs exactly one checked customer, and that customer must already
                // have a card.
                if (selectedRows.length == 0) {
                    MsgDialog.openInformation(null, "换卡提示", "请选择要进行换卡的会员!");
                    return;
                }
                if (selectedRows.length > 1) {
                    MsgDialog.openInformation(null, "换卡提示", "只能选择一条会员记录!");
                    return;
                }
                Customer customer = (Customer)selectedRows[0];
                if (customer.getCard() == null) {
                    MsgDialog.openInformation(null, "换卡提示", "该会员暂未分配卡，不能进行换卡操作!");
                    return;                    
                }
                ChangeCardDialog dialog = new ChangeCardDialog(new Shell(), customer.getCard(), customer);
                dialog.open();
                // Refreshes after the dialog returns so the changed card shows in the table.
                tableViewer.refresh();
            }
        });
        distributeCardBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same checked-row rules as card change, except the customer must not have a card
                // yet.
                CheckboxTableViewer ctv = new CheckboxTableViewer(tableViewer.getTable());
                Object[] selectedRows = ctv.getCheckedElements();
                if (selectedRows.length == 0) {
                    MsgDialog.openInformation(null, "分配卡号提示", "请选择要进行分配卡号的会员!");
                    return;
                }
                if (selectedRows.length > 1) {
                    MsgDialog.openInformation(null, "分配卡号提示", "只能选择一条会员记录!");
                    return;
                }
                Customer customer = (Customer)selectedRows[0];
                if (customer.getCard() != null) {
                    MsgDialog.openInformation(null, "分配卡号提示", "该会员已分配卡，不能进行分配卡操作!");
                    return;
                }
                DistributeCardDialog dialog = new DistributeCardDialog(new Shell(), customer);
                dialog.open();
                tableViewer.refresh();                
            }
        });
        queryHaveCardCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The value "1" is the only one that shows the card-number input. The field is
                // cleared on showing, so a number typed earlier is not queried again by accident.
                String flag = queryHaveCardCombo.getComboItem().getValue();
                boolean visible = "1".equals(flag);
                if (visible) {
                    scm.setText("");
                }
                ((GridData)scmLabel.getLayoutData()).exclude = !visible;
                ((GridData)scm.getLayoutData()).exclude = !visible;
                scmLabel.setVisible(visible);
                scm.setVisible(visible);
                // Both the query group and the left column are laid out again, because excluding
                // or including the row changes the group's height.
                scm.getParent().layout();
                scm.getParent().getParent().layout();
            }
        });
    }

    /**
     * 创建右键菜单
     */
    private void createMenu(){
        // The pop-up menu is owned by the view's shell and attached to the table.
        rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
        table.setMenu(rightMouseMenu);
        MenuItem item = new MenuItem(rightMouseMenu,SWT.PUSH);
        item.setText("查看");
        item.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                Customer customer = (Customer)tableViewer.getElementAt(table.getSelectionIndex());
                CustomerDialog customerDialog = new CustomerDialog(new Shell(), customer, true);
                customerDialog.open();
            }
        });
    }


    @Override
    protected void initNew() {
        // A null customer with false opens the dialog for a new customer.
        CustomerDialog customerDialog = new CustomerDialog(new Shell(), null, false);
        customerDialog.open();
    }

    @Override
    protected void initModify(Object [] selectedRows) {
        // Only the first selected row is edited, even when several are passed in.
        Customer customer = (Customer)selectedRows[0];
        CustomerDialog customerDialog = new CustomerDialog(new Shell(), customer, false);
        customerDialog.open();
    }

    @Override
    protected void initQuery() {
        // Empty fields are left out of the map, so they do not filter. The map goes into obj for
        // the base class to run the query.
        Map<String, String> queryMap = new HashMap<String, String>();
        String name = queryNameTxt.getText();
        if (StringUtils.isNotEmpty(name)) {
            queryMap.put("name", name);
        }
        String tele = queryTelText.getText();
        if (StringUtils.isNotEmpty(tele)) {
            queryMap.put("telephone", tele);
        }
        String mobile = queryMobileText.getText();
        if (StringUtils.isNotEmpty(mobile)) {
            queryMap.put("mobile", mobile);
        }
        // haveCard is added only when the combo has a non-empty value. cardNum is added only for
        // "1" and a non-blank card field; the blank check trims, but the stored value is the text
        // as typed.
        if (queryHaveCardCombo.getComboItem() != null && StringUtils.isNotEmpty(queryHaveCardCombo.getComboItem().getValue())) {
            queryMap.put("haveCard", queryHaveCardCombo.getComboItem().getValue());
            if ("1".equals(queryHaveCardCombo.getComboItem().getValue()) && StringUtils.isNotEmpty(scm.getText().trim())) {
                queryMap.put("cardNum", scm.getText());
            }
        }
        obj = queryMap;
    }

    @Override
    protected String initDelete(Object [] selectedRows) {
        // Each customer is removed from the service first and then from the viewer. If a remove
        // throws, the rows already handled stay removed.
        for(int i = 0;i < selectedRows.length;i++){
            Customer customer = (Customer)selectedRows[i];
            cftBaseService.remove(customer);
            tableViewer.remove(customer);
        }
        return "删除成功！";

    }

}
