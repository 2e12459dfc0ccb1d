package com.veldanex.user.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.Customer;
import com.veldanex.server.service.CftAccountService;
import com.veldanex.server.service.CftCardInfoService;
import com.veldanex.server.service.CftCustomerService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.CftBundleUtil;
import com.veldanex.server.util.ThemeUtil;
import com.veldanex.server.util.ValidateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 会员信息对话框
 */
public class CustomerDialog extends CMDialog {

	private ServiceFactory serviceFactory;
	private CftCustomerService customerService;
	private CftCardInfoService cardService;
	private CftAccountService cftAccountService;

	private Composite container;

	// 基本信息
	private Text nameTxt;
	private Text telephoneTxt;
	private Text mobileTxt;
	private Text emailTxt;
	private Text addressTxt;
	private DatePickerCombo birthdayCombo;
	private Text qqTxt;
	private Text msnTxt;
	private Text weiboTxt;
	private CMCombo introducerStaffCombo;
	private Text remarkTxt;
	private DatePickerCombo operateTime;

	private Customer customer;
	private boolean isView;

	private String customerImage;
	private Group imageGroup;
	private Image img;
	private FileDialog fd;

	private Text imageFileText;
	private Button imageFileButton;
	private Button upLoadButton;

	// 文件流
	FileInputStream FIS;
	FileOutputStream FOS;

	private static final String CUSTIOMER_PIC_PATH = "/images/customer";

	public CustomerDialog(Shell parent, Customer customer, boolean isView) {
		super(parent);
		// RESIZE is added to the inherited style so the user can enlarge the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.customer = customer;
		serviceFactory = ServiceFactory.getInstance();
		customerService = serviceFactory.getCftCustomerService();
		cardService = serviceFactory.getCftCardInfoService();
		cftAccountService = serviceFactory.getCftAccountService();
		this.isView = isView;

		// An empty or null image falls back to the bundled default icon. initImage and okPressed
		// recognise that default by its "icons" part.
		if (customer != null && StringUtils.isNotEmpty(customer.getImage())) {
			this.customerImage = customer.getImage();
		} else {
			this.customerImage = "icons/user_none.gif";
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		if (customer == null) {
			container.getShell().setText("新增会员信息");
		} else if (isView) {
			container.getShell().setText(customer.getName() + " -- 查看会员信息");
		} else {
			container.getShell().setText(customer.getName() + " -- 修改会员信息");
		}

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		Group infoGroup = new Group(container, SWT.NONE);
		GridLayout infoLayout = new GridLayout();
		infoLayout.numColumns = 2;
		infoGroup.setLayout(infoLayout);
		GridData infoGridData = new GridData(GridData.FILL_BOTH);
		infoGridData.widthHint = 200;
		infoGroup.setLayoutData(infoGridData);
		infoGroup.setText("基本信息");

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel cardTypeLabel = new CLabel(infoGroup, SWT.NONE);
		cardTypeLabel.setText("姓名");
		nameTxt = new Text(infoGroup, SWT.BORDER);
		// The name is limited to 10 characters and the address below to 50.
		nameTxt.setTextLimit(10);
		nameTxt.setLayoutData(gridData);

		CLabel typeNameLabel = new CLabel(infoGroup, SWT.NONE);
		typeNameLabel.setText("电话");
		telephoneTxt = new Text(infoGroup, SWT.BORDER);
		telephoneTxt.setLayoutData(gridData);

		CLabel mobileLabel = new CLabel(infoGroup, SWT.NONE);
		mobileLabel.setText("手机");
		mobileTxt = new Text(infoGroup, SWT.BORDER);
		mobileTxt.setLayoutData(gridData);

		CLabel emailLabel = new CLabel(infoGroup, SWT.NONE);
		emailLabel.setText("邮箱");
		emailTxt = new Text(infoGroup, SWT.BORDER);
		emailTxt.setLayoutData(gridData);

		CLabel qqLabel = new CLabel(infoGroup, SWT.NONE);
		qqLabel.setText("QQ");
		qqTxt = new Text(infoGroup, SWT.BORDER);
		qqTxt.setLayoutData(gridData);

		CLabel msnLabel = new CLabel(infoGroup, SWT.NONE);
		msnLabel.setText("MSN");
		msnTxt = new Text(infoGroup, SWT.BORDER);
		msnTxt.setLayoutData(gridData);

		CLabel weiboLabel = new CLabel(infoGroup, SWT.NONE);
		weiboLabel.setText("微博");
		weiboTxt = new Text(infoGroup, SWT.BORDER);
		weiboTxt.setLayoutData(gridData);

		CLabel birthdayLabel = new CLabel(infoGroup, SWT.NONE);
		birthdayLabel.setText("生日");
		birthdayCombo = new DatePickerCombo(infoGroup, SWT.BORDER | SWT.READ_ONLY);
		birthdayCombo.setLayoutData(gridData);

		CLabel addressLabel = new CLabel(infoGroup, SWT.NONE);
		addressLabel.setText("地址");
		addressTxt = new Text(infoGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		addressTxt.setTextLimit(50);
		addressTxt.setLayoutData(gridData);

		// The introducer combo exists only with the staff plugin. initValues and okPressed both
		// check it for null.
		if (CftBundleUtil.haveStaffPlugin()) {
			CLabel introducerStaffLabel = new CLabel(infoGroup, SWT.NONE);
			introducerStaffLabel.setText("介绍人");
			ComboItem[] staffItems = ComboItemList.getStaffInfo();
			introducerStaffCombo = new CMCombo(infoGroup, SWT.BORDER | SWT.READ_ONLY, staffItems, false);
			introducerStaffCombo.setLayout(gridLayout);
		}

		CLabel remarkLabel = new CLabel(infoGroup, SWT.NONE);
		remarkLabel.setText("备注");
		remarkTxt = new Text(infoGroup, SWT.BORDER);
		remarkTxt.setLayoutData(gridData);

		if (customer != null) {
			CLabel operateTimeLabel = new CLabel(infoGroup, SWT.NONE);
			operateTimeLabel.setText("创建时间");
			operateTime = new DatePickerCombo(infoGroup, SWT.BORDER | SWT.READ_ONLY);
			operateTime.setLayoutData(gridData);
		}

		// 会员头像
		imageGroup = new Group(container, SWT.NONE);
		GridLayout imageGridLayout = new GridLayout();
		imageGridLayout.numColumns = 4;
		imageGroup.setLayout(imageGridLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		imageGroup.setLayoutData(gd);
		imageGroup.setText("会员头像");

		fd = new FileDialog(imageGroup.getShell());
		fd.setText("文件保存路径");
		fd.setFilterExtensions(new String[] { "*.gif", "*.jpg", "*.*" });

		GridData imgGridData = new GridData(GridData.FILL_HORIZONTAL);
		Label tempLabel = new Label(imageGroup, SWT.NONE);
		GridData tempGd = new GridData();
		// The empty label reserves 400 pixels of height so the painted picture has room in the
		// group.
		tempGd.heightHint = 400;
		tempLabel.setLayoutData(tempGd);

		imageFileText = new Text(imageGroup, SWT.BORDER);
		imageFileText.setEditable(false);
		imageFileText.setLayoutData(imgGridData);

		imageFileButton = new Button(imageGroup, SWT.NONE);
		imageFileButton.setText("选择");
		ThemeUtil.renderButton(imageFileButton, "选择");
		imageFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The start folder is reset to C:/ on every open, so the last chosen folder is not
				// remembered.
				fd.setFilterPath("C:/");
				String saveFile = fd.open();
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					imageFileText.setText(directory.getPath());
				}
			}
		});

		upLoadButton = new Button(imageGroup, SWT.NONE);
		upLoadButton.setText("上传");
		ThemeUtil.renderButton(upLoadButton, "上传");

		// Exceptions from loading values or the picture are only printed, so the dialog still
		// opens with whatever was filled in.
		try {
			// 初始化值
			initValues();
			initImage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// View mode disables every child of both groups. Only the "完成" cancel button is created
		// for it.
		if (isView) {
			disableChildren(infoGroup);
			disableChildren(imageGroup);
		}

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (isView) {
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		} else if (customer == null) {
			createButton(parent, IDialogConstants.OK_ID, "新增", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "修改", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	@Override
	protected void okPressed() {
		// Checks run in this order and stop at the first failure. Only the name is required; the
		// other fields are checked just when filled in.
		if (!ValidateUtil.check(nameTxt, ValidateUtil.Field.userName, true)) {
			return;
		}
		if (!ValidateUtil.check(telephoneTxt, ValidateUtil.Field.telephone, false)) {
			return;
		}
		if (!ValidateUtil.check(mobileTxt, ValidateUtil.Field.mobile, false)) {
			return;
		}
		if (!ValidateUtil.check(emailTxt, ValidateUtil.Field.email, false)) {
			return;
		}
		if (!ValidateUtil.check(qqTxt, ValidateUtil.Field.qq, false)) {
			return;
		}

		String name = nameTxt.getText();
		String telephone = telephoneTxt.getText();
		String mobile = mobileTxt.getText();
		String email = emailTxt.getText();
		String qq = qqTxt.getText();
		String msn = msnTxt.getText();
		String weibo = weiboTxt.getText();
		String address = addressTxt.getText();
		String remark = remarkTxt.getText();

		if (customer == null) {
			customer = new Customer();
			// The creation date is set only for a new customer, as yyyy-MM-dd. Edits keep the
			// stored date.
			customer.setCreateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
		customer.setName(name);
		customer.setTelephone(telephone);
		customer.setMobile(mobile);
		customer.setEmail(email);
		customer.setAddress(address);
		customer.setBirthday(birthdayCombo.getText());
		customer.setQq(qq);
		customer.setMsn(msn);
		customer.setWeibo(weibo);
		customer.setRemark(remark);
		//仅在不是默认头像时设置图片路径
		if (customerImage.indexOf("icons") < 0) {
			customer.setImage(this.customerImage);
		}
		if (introducerStaffCombo != null) {
			// The selected combo item's value is saved as the introducer staff id.
			String staffId = introducerStaffCombo.getComboItem().getValue();
			customer.setIntroducerStaffId(staffId);
		}

		// The same call saves both new and edited customers; the dialog only closes after it
		// returns.
		customerService.saveCustomerType(customer);

		super.okPressed();
	}

	private void initValues() {
		if (customer != null) {
			nameTxt.setText(customer.getName());
			telephoneTxt.setText(customer.getTelephone());
			mobileTxt.setText(customer.getMobile());
			emailTxt.setText(customer.getEmail());
			addressTxt.setText(customer.getAddress());
			qqTxt.setText(customer.getQq() == null ? "" : customer.getQq());
			msnTxt.setText(customer.getMsn() == null ? "" : customer.getMsn());
			weiboTxt.setText(customer.getWeibo() == null ? "" : customer.getWeibo());
			remarkTxt.setText(customer.getRemark() == null ? "" : customer.getRemark());
			birthdayCombo.setText(customer.getBirthday() == null ? "" : customer.getBirthday());
			// operateTime is created only when customer is non-null, which is the same condition
			// guarding this block.
			operateTime.setText(customer.getCreateTime());

			if (introducerStaffCombo != null && StringUtils.isNotEmpty(customer.getIntroducerStaffId())) {
				ComboItem[] staffItems = ComboItemList.getStaffInfo();
				for (int i = 0; i < staffItems.length; i++) {
					ComboItem item = staffItems[i];
					if (customer.getIntroducerStaffId().equals(item.getValue())) {
						// There is no break, so if several items share the id, the last matching
						// index stays selected.
						introducerStaffCombo.select(i);
					}
				}
			}

		}
		// The upload handler is attached whether or not a customer exists, so new customers can
		// upload a picture too.
		upLoadButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String srcSrcPath = imageFileText.getText();
				// Uploads go into images/customer under the install location, which is the same
				// root initImage reads from.
				String desDirectoryPath = Platform.getInstallLocation().getURL().getPath() + CUSTIOMER_PIC_PATH;
				boolean okFlag = false;
				if (StringUtils.isEmpty(srcSrcPath)) {
					MsgDialog.openInformation(null, "上传会员头像", "请选择图片文件");
				} else {
					okFlag = copyFile(srcSrcPath, desDirectoryPath);
					if (okFlag) {
						MsgDialog.openInformation(null, "上传会员头像", "图片上传成功!");
						initImage();
						imageGroup.redraw();
					} else {
						MsgDialog.openInformation(null, "上传会员头像", "图片上传失败!");
					}
				}
			}
		});
	}

	/**
	 * 复制文件
	 * @param src:原图片地址
	 * @param des：目标文件夹地址
	 */
	public boolean copyFile(String src, String des) {
		try {
			FIS = new FileInputStream(src);
			File srcFile = new File(src);

			//获得原始图片文件名称
			String srcImageName = srcFile.getAbsoluteFile().getName();
			File desFile = new File(des);
			// A failed mkdirs only prints a message. The FileOutputStream below then throws, and
			// the copy reports failure.
			if (!desFile.exists() && !desFile.mkdirs()) {
				System.out.println("目标文件夹不存在，创建失败!");
			}
			// The new file name is a timestamp plus everything from the first dot of the source
			// name. For example, "me.v2.jpg" becomes "<timestamp>.v2.jpg". A name without a dot
			// makes indexOf return -1, so substring throws, and the catch below returns false.
			String tempName = new SimpleDateFormat("yyyyMMddhhmmssSSSS").format(new Date())
					+ srcImageName.substring(srcImageName.indexOf('.'), srcImageName.length());
			FOS = new FileOutputStream(des + File.separator + tempName);

			byte[] bt = new byte[1024];
			int readNum = 0;
			while ((readNum = FIS.read(bt)) != -1) {
				FOS.write(bt, 0, readNum);
			}

			// 关闭文件流
			FIS.close();
			FOS.close();
			//设置头像地址
			this.customerImage = CUSTIOMER_PIC_PATH + File.separator + tempName;
			return true;
		} catch (Exception e) {
			try {
				if (FIS != null) {
					FIS.close();
				}
				if (FOS != null) {
					FOS.close();
				}
			} catch (IOException ioE) {
				ioE.printStackTrace();
			}
			return false;
		}
	}

	private void initImage() {
		// Paths containing "icons" are loaded from the "cftcard.user" plugin bundle. Any other
		// path is appended to the install location path, e.g. "/images/customer/x.jpg".
		if (customerImage.indexOf("icons") >= 0) {
			img = AbstractUIPlugin.imageDescriptorFromPlugin("cftcard.user", customerImage).createImage();
		} else {
			img = new Image(container.getDisplay(), Platform.getInstallLocation().getURL().getPath() + customerImage);
		}
		imageGroup.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The whole source image is scaled into a 180x180 square at (10,20) inside the
				// group, whatever its aspect ratio.
				e.gc.drawImage(img, 0, 0, img.getImageData().width, img.getImageData().height, 10, 20, 180, 180);
			};
		});
	}

	/**
	 * 定制对话框的初始化尺寸
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(600, 545);
	}

	/**
	 * 定制对话框的初始位置
	 * @see org.eclipse.jface.window.Window#getInitialLocation(Point)
	 */
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The dialog is centred on the active workbench window using the fixed 600x545 size. For
		// example, a window at x=100 with width 1000 gives x = 100 + (1000 - 600) / 2 = 300.
		int x = shell.getLocation().x + (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - getInitialSize().y) / 2;
		Point location = new Point(x, y);
		return location;
	}

}
