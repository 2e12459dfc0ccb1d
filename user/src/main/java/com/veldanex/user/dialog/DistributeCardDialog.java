/*
 * Lets an operator attach a card to one given customer. The card number comes from a swipe-card
 * module. On a swipe, its callback looks up the account and fills the read-only balance, rewards
 * and expiry fields. On OK, the number must be non-empty and name an existing card. That card must
 * not be bound to another customer, unless it is already this customer's card. The card then gets
 * the customer's id and is saved, and the customer is linked to the card and saved before the
 * dialog closes. The three services are fetched once from the factory singleton in the
 * constructor.
 */
package com.veldanex.user.dialog;

import com.veldanex.server.po.AccountInfo;
import com.veldanex.server.po.Card;
import com.veldanex.server.po.Customer;
import com.veldanex.server.provider.SwipCardCallBack;
import com.veldanex.server.service.CftAccountService;
import com.veldanex.server.service.CftCardInfoService;
import com.veldanex.server.service.CftCustomerService;
import com.veldanex.server.service.ServiceFactory;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.SwipeCardModule;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DistributeCardDialog extends CMDialog {
	
	private ServiceFactory serviceFactory;
	private CftCustomerService customerService;
	private CftCardInfoService cardInfoService;
	private CftAccountService accountService;
	private Customer customer;
	private AccountInfo orgAccountInfo;
	//会员姓名
	private Text customerNameTxt;	
	//账户余额
	private Text amountTxt;
	//账户积分
	private Text rewardTxt;
	//失效日期
	private Text expireDateTxt;
	//刷卡插件
	private SwipeCardModule scm;
	
	public DistributeCardDialog(Shell parentShell, Customer customer) {
		super(parentShell);
		//允许调整dialog大小
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		serviceFactory = ServiceFactory.getInstance();
		customerService = serviceFactory.getCftCustomerService();
		cardInfoService = serviceFactory.getCftCardInfoService();
		accountService = serviceFactory.getCftAccountService();
		
		// Must not be null: createDialogArea, initValues and okPressed all dereference it.
		this.customer = customer;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("会员:"+ customer.getName()+" 分配卡");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		
		//会员姓名
		Label customerNameLabel = new Label(container, SWT.NONE);
		customerNameLabel.setText("会员姓名");
		customerNameTxt = new Text(container, SWT.BORDER);
		customerNameTxt.setLayoutData(gridData);
		customerNameTxt.setEnabled(false);
		//分配卡号
		final Label newCardNoLabel = new Label(container, SWT.NONE);
		newCardNoLabel.setText("分配卡号");
		scm = new SwipeCardModule(container);
		scm.setLayoutData(gridData);
		// The fields this callback writes (amountTxt, rewardTxt, expireDateTxt) are assigned
		// further down in this method, so it must not fire before createDialogArea returns. When
		// no account exists for the number, nothing is written and the fields keep their previous
		// values.
		scm.addCallBack(new SwipCardCallBack() {
			@Override
			public void doBusiness(String cardNo) {
				orgAccountInfo = accountService.getAccountInfo(cardNo);
				if (orgAccountInfo != null) {
					amountTxt.setText(orgAccountInfo.getAmount().toString());
					rewardTxt.setText(orgAccountInfo.getRewards()+"");
					Card card = cardInfoService.getCardByNum(cardNo);
					expireDateTxt.setText(card.getExpireDate());
				}
			}
		});
		//账户余额
		Label amountLabel = new Label(container, SWT.NONE);
		amountLabel.setText("账户余额");
		amountTxt = new Text(container, SWT.BORDER);
		amountTxt.setLayoutData(gridData);
		amountTxt.setEnabled(false);
		//账户积分
		Label rewardLabel = new Label(container, SWT.NONE);
		rewardLabel.setText("账户积分");
		rewardTxt = new Text(container, SWT.BORDER);
		rewardTxt.setLayoutData(gridData);
		rewardTxt.setEnabled(false);
		//失效日期
		Label expireDateLabel = new Label(container, SWT.NONE);
		expireDateLabel.setText("失效日期");
		expireDateTxt = new Text(container, SWT.BORDER);
		expireDateTxt.setLayoutData(gridData);
		expireDateTxt.setEnabled(false);
		
		// Must stay after the widgets are built, since it writes into customerNameTxt.
		initValues();
		return container;
	}
	
	private void initValues(){
		customerNameTxt.setText(customer.getName());
	}
	

	// overriding this method allows you to set the
	// label names on the save and cancel buttons.
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "提交", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}
	
	@Override
	protected void okPressed() {
		String newCardNo = scm.getText();
		if (StringUtils.isEmpty(newCardNo)) {
			MsgDialog.openInformation(null, "输入提示", "要分配的卡号不能为空，请重新输入");
			scm.forceFocus();
			return;
		}
		Card card = cardInfoService.getCardByNum(scm.getText());
		if (card == null) {
			MsgDialog.openInformation(null, "输入提示", "要更换的新卡不存在，请重新输入卡号");
			scm.forceFocus();
			return;
		}
		//判断该卡是否已经存在会员绑定关系
		List<Customer> customerList = customerService.findCustomerByCardNo(newCardNo);
		if (customerList != null && customerList.size() > 0) {
			// The card is allowed through only when it is this customer's current card, so
			// re-assigning the same card falls through and saves again.
			if (customer.getCard() != null && newCardNo.equals(customer.getCard().getCardNum())) {
				
			}else {
				MsgDialog.openInformation(null, "输入提示",
						"卡号 " + newCardNo + " 已经分配给其他会员，请重新选择卡号进行分配卡操作.");
				return;
			}
			
		}
		// The card row is saved with the owner id before the customer is saved with the card link.
		// super.okPressed closes the dialog only after both saves.
		card.setCustomerId(customer.getId());
		cardInfoService.saveOrUpdate(card);
		customer.setCard(card);
		customerService.saveCustomerType(customer);
		//调用父类的okPressed()方法
		super.okPressed();
	}
	
	//设置dialog初始大小
	@Override
	protected Point getInitialSize() {
		// Width is fixed at 300 pixels, and height is whatever the default layout computes.
		return new Point(300, super.getInitialSize().y);
	}	
	
	//设置初始位置到workbenchwindow中央
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		int x = shell.getLocation().x;
		int y = shell.getLocation().y;
		// Centres the dialog on the active workbench window. For example, a window at (100, 50)
		// sized 1000x800 with a 300x400 dialog gives x = 100 + (1000-300)/2 = 450 and y = 50 +
		// (800-400)/2 = 250.
		int width = (shell.getBounds().width - this.getInitialSize().x) / 2;
		int height = (shell.getBounds().height - this.getInitialSize().y) / 2;
		x += width;
		y += height;
		Point location = new Point(x, y);
		return location;
	}
	
}
