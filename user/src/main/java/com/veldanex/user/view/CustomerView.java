/*
 * Builds the customer management view: a left panel holding a query form and operation buttons,
 * and a check-box table of customers filling the rest. initQuery turns the form into a filter map
 * stored in the inherited obj field. exportData reuses that map to fetch every matching customer
 * and write them to a CSV file in a chosen folder. Row actions read either the highlighted row
 * (view, dial) or the checked rows (change card, assign card), open a dialog, and refresh the
 * table afterwards. Dial controls are created only when the phonic bundle is installed.
 */
package com.veldanex.user.view;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.common.PageObject;
import com.veldanex.server.po.Customer;
import com.veldanex.server.util.CSVExportUtil;
import com.veldanex.server.util.CommandUtil;
import com.veldanex.server.util.DateUtil;
import com.veldanex.user.dialog.ChangeCardDialog;
import com.veldanex.user.dialog.CustomerDialog;
import com.veldanex.user.dialog.DistributeCardDialog;
import com.veldanex.user.provider.ContentProvider;
import com.veldanex.user.provider.CustomerTableLabelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.SwipeCardModule;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class CustomerView extends CMViewPart {

	private Text queryNameTxt;
	
	private Text queryTelText;
	
	private Text queryMobileText;
	
	/**
	 * Combo whose value "1" reveals the card-number input (scmLabel and scm); any other value
	 * hides it again.
	 */
	private CMCombo queryHaveCardCombo;
	
	private Label scmLabel;
	
	/**
	 * Card-number input; it starts hidden and out of the layout, and its text becomes the cardNum
	 * filter only while the combo holds "1".
	 */
	private SwipeCardModule scm;
	
	private Menu rightMouseMenu;
	
	private Button changeCardBtn;
	
	private Button distributeCardBtn;

	private Button exportBtn;
	
	/**
	 * 初始化
	 */
	public CustomerView() {
		// The customer service is taken in the constructor so it is ready for the remove and
		// findPagerResult calls made by delete, query and export.
		this.cftBaseService = serviceFactory.getCftCustomerService();
	}
	
	public void createComposite(Composite parent) {
		this.composite = new CMComposite(parent,SWT.CENTER,true);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite dataCom = new CMComposite(composite, SWT.NONE, true);
		GridLayout data_GridLayout = new GridLayout();
		data_GridLayout.numColumns = 1;
		dataCom.setLayout(data_GridLayout);

		// The left panel gets a 250-pixel width hint, fills vertically and is anchored to the top;
		// the table takes the remaining space through FILL_BOTH.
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
		queryLabel.setText("姓名");
		this.queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);
		
		Label queryTelLabel = new Label(queryGroup, SWT.NONE);
		queryTelLabel.setText("电话");
		this.queryTelText = new Text(queryGroup, SWT.BORDER);
		queryTelText.setLayoutData(queryGroupGridData);
		
		Label queryMobileLabel = new Label(queryGroup, SWT.NONE);
		queryMobileLabel.setText("手机");
		this.queryMobileText = new Text(queryGroup, SWT.BORDER);
		queryMobileText.setLayoutData(queryGroupGridData);
		
		Label haveCardLabel = new Label(queryGroup,SWT.NONE);
		haveCardLabel.setText("已分配卡号");
		// The option values from getSignFlag are compared against "1" both in the combo listener
		// and in initQuery.
		ComboItem[] comboItems = ComboItemList.getSignFlag();
		queryHaveCardCombo = new CMCombo(queryGroup,SWT.READ_ONLY, comboItems, false);
		// The card field starts hidden in two ways: setVisible(false) stops it being drawn, and
		// exclude = true (set just below) stops GridLayout reserving room for it; with only one of
		// these, an empty gap or overlapping controls would remain.
		scmLabel = new Label(queryGroup,SWT.NONE);
		scmLabel.setText("卡号");
		scmLabel.setVisible(false);
		scmLabel.setLayoutData(new GridData());
		scm = new SwipeCardModule(queryGroup);
		scm.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		scm.setVisible(false);
		scm.setValidateStatus(false);
		((GridData)scmLabel.getLayoutData()).exclude = true;
		((GridData)scm.getLayoutData()).exclude = true;
		queryBtn = new CMButton(queryGroup,SWT.NONE,"查询");

		operateGroup = new Group(dataCom, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		// With four columns, the first four buttons fill one row; the assign-card button spans two
		// cells, so it and export share the next row.
		operateGridLayout.numColumns = 4;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deleteBtn = new CMButton(operateGroup, SWT.NONE, "删除");
		newBtn = new CMButton(operateGroup, SWT.NONE, "新增");
		modifyBtn = new CMButton(operateGroup, SWT.NONE, "修改");
		changeCardBtn = new CMButton(operateGroup, SWT.NONE, "换卡",48,25);
		// 增加发卡按钮
		distributeCardBtn = new CMButton(operateGroup,SWT.NONE,"分配卡号",100,25);
		exportBtn = new CMButton(operateGroup,SWT.NONE,"导出",48,25);
		GridData distributeCardBtnGD = (GridData)distributeCardBtn.getLayoutData();
		distributeCardBtnGD.horizontalSpan = 2;
		// 判断插件是否存在，如果phonic插件存在，则启用拨号界面
		if(Platform.getBundle("cftcard.phonic") != null) {
			CMButton callOutBtn = new CMButton(operateGroup, SWT.NONE, "拨号",100,25);
			((GridData)callOutBtn.getLayoutData()).horizontalSpan = 2;
			callOutBtn.addSelectionListener(new SelectionAdapter() {
	
				@Override
				public void widgetSelected(SelectionEvent e) {
					// With no highlighted row, getSelectionIndex gives -1 and getElementAt returns
					// null, which the next check rejects, along with customers without a mobile
					// number.
					Customer customer = (Customer) tableViewer.getElementAt(table.getSelectionIndex());
					if(customer != null && StringUtils.isNotEmpty(customer.getMobile())) {
						// Builds a parameterized command id; for mobile 12345 the string is
						// "com.veldanex.phonic.handlers.CallOutHandler(phoneNumber=12345)".
						CommandUtil.executeCommand(new StringBuilder("com.veldanex.phonic.handlers.CallOutHandler").append("(phoneNumber=").append(customer.getMobile()).append(")").toString());
					}
				}
				
			});
		}
		// CHECK gives each row the check box that getCheckedRows reads; MULTI lets several rows be
		// highlighted at once.
		tableViewer = new TableViewer(composite, SWT.MULTI|SWT.CHECK|SWT.BORDER|SWT.FULL_SELECTION);
		table = tableViewer.getTable();

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData gridData_2 = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gridData_2);

		this.allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "选择");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "姓名", po, "name", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 0, "电话", po, "telephone", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "手机", po, "mobile", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 130, "邮箱", po, "email", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 0, "QQ", po, "qq", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "生日", po, "birthday", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 140, "卡号");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "创建时间", po, "createTime", this);

		tableViewer.setLabelProvider(new CustomerTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		// Listeners and the menu are attached only now because they reference table and
		// tableViewer, which exist only from this point.
		buildTableListener();
		buttonListener();
		createMenu();
	}

	/**
	 * 表格事件
	 */
	private void buildTableListener() {
		/**
		 * 双击查看
		 */
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Opens the dialog with true as the third argument, as the view menu item does;
				// new and modify pass false.
				Customer customer = (Customer) tableViewer.getElementAt(table.getSelectionIndex());
				CustomerDialog customerDialog = new CustomerDialog(composite.getShell(), customer, true);
				customerDialog.open();
			}

		});
		
	}

	/**
	 * 按钮事件
	 */
	private void buttonListener() {
		this.changeCardBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads which rows are checked; this needs the SWT.CHECK style set at creation.
				Object[] selectedRows = getCheckedRows();
				// Changing a card needs exactly one checked customer who already has a card; each
				// failed check shows a message and stops before any dialog opens.
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "换卡提示", "请选择要进行换卡的会员!");
					return;
				}
				if (selectedRows.length > 1) {
					MsgDialog.openInformation(null, "换卡提示", "只能选择一条会员记录!");
					return;
				}
				Customer customer = (Customer) selectedRows[0];
				if(customer.getCard() == null) {
					MsgDialog.openInformation(null, "换卡提示", "该会员暂未分配卡，不能进行换卡操作!");
					return;
				}
				ChangeCardDialog dialog = new ChangeCardDialog(composite.getShell(), customer.getCard(), customer);
				dialog.open();
				// Refreshing after the dialog returns redraws the rows so changed card data shows.
				tableViewer.refresh();
			}
		});
		
		this.distributeCardBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object[] selectedRows = getCheckedRows();
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "分配卡号提示", "请选择要进行分配卡号的会员!");
					return;
				}
				if (selectedRows.length > 1) {
					MsgDialog.openInformation(null, "分配卡号提示", "只能选择一条会员记录!");
					return;
				}
				Customer customer = (Customer) selectedRows[0];
				// This is the opposite rule to changing a card: a card can be assigned only to a
				// customer who has none yet.
				if(customer.getCard() != null) {
					MsgDialog.openInformation(null, "分配卡号提示", "该会员已分配卡，不能进行分配卡操作!");
					return;
				}
				DistributeCardDialog dialog = new DistributeCardDialog(composite.getShell(), customer);
				dialog.open();
				tableViewer.refresh();
			}
		});
		
		this.queryHaveCardCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// "1" 表示有卡，此时显示卡号输入
				String flag = queryHaveCardCombo.getComboItem().getValue();
				boolean visible = "1".equals(flag);
				if(visible) {
					// The old card text is cleared each time the field is shown, so a number typed
					// earlier does not silently filter the next query.
					scm.setText("");
				}
				((GridData) scmLabel.getLayoutData()).exclude = ! visible;
				((GridData) scm.getLayoutData()).exclude = ! visible;
				scmLabel.setVisible(visible);
				scm.setVisible(visible);
				// The group is laid out again so the new exclude flags take effect; its parent is
				// laid out too because the group's height changes.
				scm.getParent().layout();
				// 同时刷新外层布局
				scm.getParent().getParent().layout();
			}
			
		});
		
		this.exportBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				exportData();
			}
			
		});
	}

	/**
	 * 右键菜单
	 */
	private void createMenu() {
		// The popup menu belongs to the shell but is attached to the table, so right-clicking the
		// table opens it.
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		table.setMenu(rightMouseMenu);
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("查看");
		view.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				Customer customer = (Customer) tableViewer.getElementAt(table.getSelectionIndex());
				CustomerDialog customerDialog = new CustomerDialog(composite.getShell(), customer, true);
				customerDialog.open();
			}
		});
		
		// 判断插件是否存在，如果phonic插件存在，则启用拨号界面
		if(Platform.getBundle("cftcard.phonic") != null) {
			MenuItem callOutItem = new MenuItem(rightMouseMenu, SWT.PUSH);
			callOutItem.setText("拨号");
			callOutItem.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {
					Customer customer = (Customer) tableViewer.getElementAt(table.getSelectionIndex());
					if(customer != null && StringUtils.isNotEmpty(customer.getMobile())) {
						CommandUtil.executeCommand(new StringBuilder("com.veldanex.phonic.handlers.CallOutHandler").append("(phoneNumber=").append(customer.getMobile()).append(")").toString());
					}
				}
				
			});
		}
	}

	
	/**
	 * 新增
	 */
	@Override
	protected void initNew() {
		// A null customer with false opens the dialog for entering a new record.
		CustomerDialog customerDialog = new CustomerDialog(composite.getShell(), null, false);
		customerDialog.open();
	}
	
	/**
	 * 修改
	 */
	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected row is edited; the array must hold at least one element.
		Customer customer = (Customer) selectedRows[0];
		CustomerDialog customerDialog = new CustomerDialog(composite.getShell(), customer, false);
		customerDialog.open();
	}

	/**
	 * 查询
	 */
	@Override
	protected void initQuery() {
		// Only non-empty fields become entries; for example name "Li", combo "1" and card text "
		// 88 " give {name=Li, haveCard=1, cardNum=" 88 "}, because the blank check trims but the
		// stored value does not.
		Map<String,String> queryMap = new HashMap<String,String>();
		String name = queryNameTxt.getText();
		if(StringUtils.isNotEmpty(name)){
			queryMap.put("name", name);
		}
		String tele = queryTelText.getText();
		if(StringUtils.isNotEmpty(tele)) {
			queryMap.put("telephone", tele);
		}
		String mobile = queryMobileText.getText();
		if(StringUtils.isNotEmpty(mobile)) {
			queryMap.put("mobile", mobile);
		}
		// With a combo value other than "1", haveCard is still added but cardNum never is.
		if(queryHaveCardCombo.getComboItem() != null && StringUtils.isNotEmpty(queryHaveCardCombo.getComboItem().getValue())) {
			queryMap.put("haveCard", queryHaveCardCombo.getComboItem().getValue());
			if("1".equals(queryHaveCardCombo.getComboItem().getValue()) && StringUtils.isNotEmpty(scm.getText().trim())) {
				queryMap.put("cardNum", scm.getText());
			}
		}
		this.obj = queryMap;
	}
	
	/**
	 * 删除
	 */
	@Override
	protected String initDelete(Object[] selectedRows) {
		
		// Each checked customer is removed from the service and then from the viewer; an empty
		// array removes nothing but still returns the success text.
		for (int i = 0; i < selectedRows.length; i++) {
			Customer customer = (Customer) selectedRows[i];
			cftBaseService.remove(customer);
			tableViewer.remove(customer);
		}
		return "删除成功！";
	}
	
	/**
	 * 会员信息导出
	 * 
	 */
	private void exportData() {
		// The filter map is rebuilt from the form first, so the export follows the fields on
		// screen even when Query was not pressed.
		this.initQuery();
		PageObject pgObj = new PageObject();
		pgObj.setPageIndex(1);
		// Page index 1 and page size 0 are passed; the service fills pgObj, and its result list is
		// read back on the next lines.
		pgObj.setPageSize(0);
		this.cftBaseService.findPagerResult(pgObj, obj);
		List<Object> objList = pgObj.getResult();
		// Eleven headers whose order matches data indexes 0 to 10 below; a new column needs a
		// header, a new index and a larger array.
		String[] head = new String[] {"姓名","卡号","电话","手机号","邮箱","QQ","MSN","微博","生日","地址","创建时间"};
		List<String[]> rowData = new ArrayList<String[]>();
		for(Object obj : objList) {
			String[] data = new String[11];
			Customer c = (Customer)obj;
			// trimToEmpty turns null into "", so no CSV cell is null; the card column shows
			// placeholder text for customers without a card.
			data[0] = StringUtils.trimToEmpty(c.getName());
			data[1] = c.getCard() == null ? "未分配卡号" : c.getCard().getCardNum();
			data[2] = StringUtils.trimToEmpty(c.getTelephone());
			data[3] = StringUtils.trimToEmpty(c.getMobile());
			data[4] = StringUtils.trimToEmpty(c.getEmail());
			data[5] = StringUtils.trimToEmpty(c.getQq());
			data[6] = StringUtils.trimToEmpty(c.getMsn());
			data[7] = StringUtils.trimToEmpty(c.getWeibo());
			data[8] = StringUtils.trimToEmpty(c.getBirthday());
			data[9] = StringUtils.trimToEmpty(c.getAddress());
			data[10] = StringUtils.trimToEmpty(c.getCreateTime());
			rowData.add(data);
		}
		try {
			MessageDialog.openInformation(composite.getShell(), "会员数据导出", "请选择导出数据保存路径");
			DirectoryDialog dd = new DirectoryDialog(composite.getShell());
			// DirectoryDialog.open returns null when cancelled; isNotEmpty is then false, so no
			// file is written and no completion message appears.
			String saveFile = dd.open();
			if(StringUtils.isNotEmpty(saveFile)) {
				// The path is the chosen folder, the separator, a fixed prefix, a yyyyMMddHHmmss
				// timestamp and ".csv", so exports made in different seconds get different names.
				CSVExportUtil.export(head, rowData, new StringBuilder(saveFile).append(File.separator).append("会员数据导出_").append(
						DateUtil.getStringDateAsFormat(new Date(), "yyyyMMddHHmmss")).append(".csv").toString());
				MessageDialog.openInformation(composite.getShell(), "会员数据导出", "会员数据导出完成!");
			}
		} catch (Exception e) {
			// Failures are printed and reported instead of the completion message.
			e.printStackTrace();
			MessageDialog.openError(composite.getShell(), "会员数据导出", "会员数据导出失败!");
		}
		
	}
}
