/*
 * Dialog that moves a member from their current card to a newly swiped card. When its area is
 * built it loads the current card's account once and shows name, card number, balance, rewards and
 * expiry as read-only fields; the only input is the swipe module. On OK the swiped number is
 * checked, the old card is locked and detached, the new card is linked to the member, balances and
 * rewards are copied to the new account and cleared on the old one, and the member is saved with
 * the new card. okPressed relies on orgAccountInfo, which is loaded when the dialog area is built.
 */
package com.veldanex.user.dialog;

import com.veldanex.server.po.AccountInfo;
import com.veldanex.server.po.Card;
import com.veldanex.server.po.Customer;
import com.veldanex.server.service.CftAccountService;
import com.veldanex.server.service.CftCardInfoService;
import com.veldanex.server.service.CftCustomerService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.DateUtil;

import java.math.BigDecimal;
import java.util.Date;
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

public class ChangeCardDialog extends CMDialog {

	private ServiceFactory serviceFactory = null;
	private CftCustomerService customerService = null;
	private CftCardInfoService cardInfoService = null;
	private CftAccountService accountService = null;
	
	private Card orgCard;
	private Customer customer;

	/**
	 * Account of the current card, loaded by initValues; okPressed copies its figures to the new
	 * account and then zeroes and saves this same object.
	 */
	private AccountInfo orgAccountInfo;
	
	private Text customerNameTxt;
	private Text orgCardNoTxt;
	private Text amountTxt;
	private Text rewardTxt;
	private Text expireDateTxt;
	
	private SwipeCardModule scm;
	
	/**
	 * orgCard and customer are held by reference; okPressed changes both and saves them, so the
	 * caller's objects reflect the swap afterwards.
	 */
	public ChangeCardDialog(Shell parentShell, Card orgCard, Customer customer) {
		super(parentShell);
		this.setShellStyle(getShellStyle()| SWT.RESIZE);//可改变窗口大小
		serviceFactory = ServiceFactory.getInstance();
		customerService = serviceFactory.getCftCustomerService();
		cardInfoService = serviceFactory.getCftCardInfoService();
		accountService = serviceFactory.getCftAccountService();
		this.orgCard = orgCard;
		this.customer = customer;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite container = (Composite) super.createDialogArea(parent);
		// Building the title dereferences customer and orgCard, so both must be non-null when the
		// dialog opens.
		container.getShell().setText("会员:" + customer.getName() + " 卡号:" + orgCard.getCardNum() + " 换卡");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label customerNameLabel = new Label(container, SWT.NONE);
		customerNameLabel.setText("会员姓名");
		customerNameTxt = new Text(container, SWT.BORDER);
		customerNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		customerNameTxt.setEnabled(false);
		
		Label orgCardNoLabel = new Label(container, SWT.NONE);
		orgCardNoLabel.setText("现使用卡号");
		orgCardNoTxt = new Text(container, SWT.BORDER);
		orgCardNoTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		orgCardNoTxt.setEnabled(false);
		
		Label amountLabel = new Label(container, SWT.NONE);
		amountLabel.setText("账户余额");
		amountTxt = new Text(container, SWT.BORDER);
		amountTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		amountTxt.setEnabled(false);
		
		Label rewardLabel = new Label(container, SWT.NONE);
		rewardLabel.setText("账户积分");
		rewardTxt = new Text(container, SWT.BORDER);
		rewardTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		rewardTxt.setEnabled(false);
		
		Label expireDateLabel = new Label(container, SWT.NONE);
		expireDateLabel.setText("失效日期");
		expireDateTxt = new Text(container, SWT.BORDER);		
		expireDateTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		expireDateTxt.setEnabled(false);
		
		Label newCardNoLabel = new Label(container, SWT.NONE);
		newCardNoLabel.setText("新卡号");
		
        // The swipe module stands in the second column for the new card number; okPressed reads it
        // with getText.
        scm = new SwipeCardModule(container);
        scm.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		initValues();
		return container;
	}
	
	private void initValues() {
		// Queried once while the area is built; okPressed works from this snapshot and does not
		// reload the old account.
		orgAccountInfo = accountService.getAccountInfo(orgCard.getCardNum());
		customerNameTxt.setText(customer.getName());
		orgCardNoTxt.setText(orgCard.getCardNum());
		amountTxt.setText(orgAccountInfo.getAmount().toString());
		rewardTxt.setText(orgAccountInfo.getRewards() + "");
		expireDateTxt.setText(orgCard.getExpireDate());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "提交", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}
	
	@Override
	protected void okPressed() {
		// Checks run in order: empty input, unknown card, same as the current card, owned by
		// another member. Each failure shows a message and returns without closing; the first
		// three also put focus back on the swipe module, the ownership check does not.
		String newCardNo = scm.getText();
		if(StringUtils.isEmpty(newCardNo)) {
			MsgDialog.openInformation(null, "输入提示", "要更换的新卡号不能为空，请重新输入");
			scm.forceFocus();
			return;
		}
		
		Card newCard = cardInfoService.getCardByNum(scm.getText());
		if(newCard == null) {
			MsgDialog.openInformation(null, "输入提示", "要更换的新卡不存在，请重新输入卡号");
			scm.forceFocus();
			return;
		}
		
		if(newCardNo.equals(orgCard.getCardNum())) {
			MsgDialog.openInformation(null, "输入提示", "新卡号与现使用卡号相同，请重新输入卡号");
			scm.forceFocus();
			return;
		}
		
		List<Customer> customerList = 
			customerService.findCustomerByCardNo(newCardNo);
		
		// A card no customer holds is accepted. The current card is refused above, so any owner
		// stops the change.
		if(customerList == null || customerList.size() <= 0) {
		} else {
			if(customer.getCard() == null ||
					!newCardNo.equals(customer.getCard().getCardNum())) {
				MsgDialog.openInformation(null, "输入提示", "卡号 " + newCardNo + " 已经分配给其他会员，请重新选择卡号进行换卡操作.");
				return;
			}
		}
		
		// The old card gets a status of "2", a lock reason naming the member and the new card
		// number, and no customer id, so it no longer points at this member.
		orgCard.setCardStatus("2");

		orgCard.setLockReason("会员:" + customer.getName() + "进行换卡操作，新卡卡号:" + scm.getText());
		orgCard.setCustomerId(null);
		cardInfoService.saveOrUpdate(orgCard);

		newCard.setCustomerId(customer.getId());
		cardInfoService.saveOrUpdate(newCard);
		
		// Only amounts, deadline, rewards and totals are carried over, with today's date as the
		// update date. For example a balance of 120.50 with 300 rewards moves to the new account,
		// and the old account is then saved with 0 and 0.
		AccountInfo newAccountInfo = accountService.getAccountInfo(newCardNo);
		newAccountInfo.setAmount(orgAccountInfo.getAmount());
		newAccountInfo.setCardTransAmt(orgAccountInfo.getCardTransAmt());
		newAccountInfo.setCashTransAmt(orgAccountInfo.getCashTransAmt());
		newAccountInfo.setDeadLine(orgAccountInfo.getDeadLine());
		newAccountInfo.setLastUpdateDate(DateUtil.getDefaultDateFormat(new Date()));
		newAccountInfo.setRewards(orgAccountInfo.getRewards());
		newAccountInfo.setTotalTransAmt(orgAccountInfo.getTotalTransAmt());
		accountService.saveAccountInfo(newAccountInfo);
		
		// The old account is cleared field by field, its deadline emptied and its status set to
		// "1", after the new account has already been saved.
		orgAccountInfo.setAmount(BigDecimal.ZERO);
		orgAccountInfo.setCardTransAmt(BigDecimal.ZERO);
		orgAccountInfo.setCashTransAmt(BigDecimal.ZERO);
		orgAccountInfo.setDeadLine("");
		orgAccountInfo.setLastUpdateDate(DateUtil.getDefaultDateFormat(new Date()));
		orgAccountInfo.setRewards(0);
		orgAccountInfo.setStatus("1");
		orgAccountInfo.setTotalTransAmt(BigDecimal.ZERO);
		accountService.saveAccountInfo(orgAccountInfo);
		
		// The dialog closes only after every save call above has returned; an exception from any
		// of them leaves it open.
		customer.setCard(newCard);
		customerService.saveCustomerType(customer);
		super.okPressed();
	}
	
	@Override
	protected Point getInitialSize() {
		// Width is fixed at 300 pixels while the height comes from the default size computation.
		return new Point(300, super.getInitialSize().y);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Centres on the active workbench window: a window at x 100 with width 1000 gives x = 100
		// + (1000 - 300) / 2 = 450, and y is worked out the same way from the height.
		int x = shell.getLocation().x + (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - getInitialSize().y) / 2;
		
		Point location = new Point(x, y);

		return location;
	}
}
