/*
 * Shows a dialog for adding, viewing or editing one customer record, with a form of contact fields
 * on the left and a picture panel on the right. The constructor picks the picture path,
 * createDialogArea builds the widgets and then fills them through initValues and initImage, and
 * okPressed validates the form, copies the fields into the Customer and hands it to the customer
 * service before closing. The upload button copies a chosen image under the install location and
 * records its relative path in customerImage, which initImage and okPressed both read. The isView
 * flag and whether the customer has an id decide the title, the buttons and which widgets appear.
 */
package com.veldanex.user.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.Customer;
import com.veldanex.server.service.CftAccountService;
import com.veldanex.server.service.CftCardInfoService;
import com.veldanex.server.service.CftCustomerService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.CftBundleUtil;
import com.veldanex.server.util.ValidateUtil;
import com.veldanex.user.Activator;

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
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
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

public class CustomerDialog extends CMDialog {
	private ServiceFactory serviceFactory;
	/**
	 * Receives the edited customer in okPressed through saveCustomerType.
	 */
	private CftCustomerService customerService;
	private CftCardInfoService cardService;
	private CftAccountService cftAccountService;
	
	private Composite container;
	
	private Text nameTxt;
	private Text telephoneTxt;
	private Text mobileTxt;
	private Text emailTxt;
	private Text addressTxt;
	private DatePickerCombo birthdayCombo;
	private Text qqTxt;
	private Text msnTxt;
	private Text weiboTxt;
	private CMCombo introducerStaffCombo; // 介绍人
	private Text remarkTxt;
	/**
	 * Created only for customers that already have an id, so it stays null for new records and
	 * initValues checks for that.
	 */
	private DatePickerCombo operateTime;
	
	/**
	 * Null or id-less when adding; okPressed creates a Customer if none was passed and changes
	 * this same object before saving it.
	 */
	private Customer customer;
	
	private boolean isView;               //是否是查看用户详情

	/**
	 * Holds either a path containing "icons", loaded from the plugin, or a path under the install
	 * location written by copyFile; that substring is the only test that tells them apart, here,
	 * in initImage and in okPressed.
	 */
	private String customerImage;

	private Group imageGroup;

	/**
	 * Picture currently drawn; initImage disposes the one it replaces, and the dispose listener on
	 * imageGroup disposes the last one.
	 */
	private Image img;
	
	private FileDialog fd;                //选择查看文件
	
	private Text imageFileText;
	
	private Button imageFileButton;
	
	private Button upLoadButton; //上传按钮
	
	/**
	 * Kept as fields so the catch block in copyFile can close whichever stream was opened before
	 * the failure.
	 */
	FileInputStream FIS;
	
	FileOutputStream FOS;
	
	/**
	 * Relative to the install location; copyFile writes here and initImage reads from the same
	 * base.
	 */
	private final static String CUSTIOMER_PIC_PATH = "/images/customer";

	public CustomerDialog(Shell parent, Customer customer, boolean isView) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE); // 设置对话框可拉伸
		this.customer = customer;

		serviceFactory = ServiceFactory.getInstance();
		customerService = serviceFactory.getCftCustomerService();
		cardService = serviceFactory.getCftCardInfoService();
		cftAccountService = serviceFactory.getCftAccountService();
		
		this.isView = isView;
		// Without a stored image the default icon path is used; it contains "icons", so initImage
		// loads it from the plugin and okPressed never writes it back to the customer.
		if (customer != null && StringUtils.isNotEmpty(customer.getImage())) {
			customerImage = customer.getImage();
		} else {
			customerImage = "icons/user_none.gif";
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		
		// An absent customer or one without an id means a new record; createButtonsForButtonBar
		// uses the same test to choose the OK label.
		if (customer == null || StringUtils.isEmpty(customer.getId())) { // 新增会员信息
			container.getShell().setText("新增会员信息");
		} else {
			if (isView) {
				container.getShell().setText(customer.getName() + " -- 查看会员信息");
			} else {
				container.getShell().setText(customer.getName() + " -- 修改会员信息");
			}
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

		// This one GridData instance is shared by most of the text fields and both date combos, so
		// changing it changes all of them.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace =true;
		gridData.horizontalAlignment = GridData.FILL;
		
		CLabel nameLabel = new CLabel(infoGroup, SWT.NONE);
		nameLabel.setText("姓名");

		nameTxt = new Text(infoGroup, SWT.BORDER);
		nameTxt.setTextLimit(10);
		nameTxt.setLayoutData(gridData);
		
		CLabel telephoneLabel = new CLabel(infoGroup, SWT.NONE);
		telephoneLabel.setText("电话");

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

		birthdayCombo = new DatePickerCombo(infoGroup, SWT.BORDER
				| SWT.READ_ONLY);
		birthdayCombo.setLayoutData(gridData);
		
		CLabel addressLabel = new CLabel(infoGroup, SWT.NONE);
		addressLabel.setText("地址");

		addressTxt = new Text(infoGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		addressTxt.setTextLimit(50);
		addressTxt.setLayoutData(gridData);
		
		// The introducer row exists only when the staff plugin is present; otherwise
		// introducerStaffCombo stays null and initValues and okPressed skip it.
		if(CftBundleUtil.haveStaffPlugin()){
			CLabel introducerStaffLabel = new CLabel(infoGroup, SWT.NONE);
			introducerStaffLabel.setText("介绍人");

			ComboItem[] staffItems = ComboItemList.getStaffInfo();
			introducerStaffCombo = new CMCombo(infoGroup, SWT.BORDER
					| SWT.READ_ONLY, staffItems, false);
			introducerStaffCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		CLabel remarkLabel = new CLabel(infoGroup, SWT.NONE);
		remarkLabel.setText("备注");

		remarkTxt = new Text(infoGroup, SWT.BORDER);
		remarkTxt.setLayoutData(gridData);
		
		if (customer != null && StringUtils.isNotEmpty(customer.getId())) {
			CLabel operateTimeLabel = new CLabel(infoGroup, SWT.NONE);
			operateTimeLabel.setText("创建时间");

			operateTime = new DatePickerCombo(infoGroup, SWT.BORDER
					| SWT.READ_ONLY);
			operateTime.setLayoutData(gridData);
		}
		
		//会员头像
		imageGroup = new Group(container, SWT.NONE);
		GridLayout imageGridLayout = new GridLayout();
		imageGridLayout.numColumns = 4;
		imageGroup.setLayout(imageGridLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		imageGroup.setLayoutData(gd);
		imageGroup.setText("会员头像");
		imageGroup.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (img != null) {
					img.dispose();
				}
			}
		});
		
		
		fd = new FileDialog(imageGroup.getShell());
		fd.setText("文件保存路径");
		fd.setFilterExtensions(new String[]{
				"*.gif",
				"*.jpg",
				"*.*"
		});
		GridData imgGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		// Reserves a 400-pixel-tall first cell in the group; the picture is not a widget but is
		// painted straight onto the group at (10,20) by the listener in initImage.
		Label tempLabel = new Label(imageGroup,SWT.NONE);
		GridData tempGd = new GridData();
		tempGd.heightHint = 400;
		tempLabel.setLayoutData(tempGd);
		
		
		imageFileText = new Text(imageGroup,SWT.BORDER);
		// Not editable, so the path can only be filled by the choose button below.
		imageFileText.setEditable(false);
		imageFileText.setLayoutData(imgGridData);
		
		imageFileButton = new CMButton(imageGroup,SWT.NONE,"选择");
		imageFileButton.addSelectionListener(new SelectionAdapter(){
		
			public void widgetSelected(SelectionEvent e) {
				// The chooser starts in C:/ each time; a cancelled dialog returns null, which
				// isNotEmpty rejects, leaving the text unchanged.
				fd.setFilterPath("C:/");
				String saveFile = fd.open();
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					imageFileText.setText(directory.getPath());
				}
			}
		});
		
		upLoadButton = new CMButton(imageGroup,SWT.NONE,"上传");
		// Any exception while filling values or loading the picture is printed and the dialog
		// still opens, possibly with some fields left blank.
		try{
			initValues();
			
			initImage();//初始化头像
		}catch(Exception  e){
			e.printStackTrace();
		}
		
		if (isView) {
			disableChildren(infoGroup);
			disableChildren(imageGroup);
		}
		
		return container;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// View mode has only a CANCEL_ID button, so closing never reaches okPressed and nothing is
		// saved.
		if (isView) {
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		} else {
			if (customer == null || StringUtils.isEmpty(customer.getId())) { // 新增会员信息
				createButton(parent, IDialogConstants.OK_ID, "新增", true);
			} else {
				createButton(parent, IDialogConstants.OK_ID, "修改", true);
			}
			
			createButton(parent, IDialogConstants.CANCEL_ID,
					"取消", false);
		}
	}

	protected void okPressed() {
		
		// Checks run in this order and stop at the first failure, returning without closing so the
		// user can correct the field; only the name is required, and MSN, Weibo, address and
		// remark are not validated.
		if (!ValidateUtil.check(nameTxt, ValidateUtil.Field.userName, true)) {
			return;
		}
		if (!ValidateUtil.check(telephoneTxt, ValidateUtil.Field.telephone,
				false)) {
			return;
		}
		if (!ValidateUtil
				.check(mobileTxt, ValidateUtil.Field.mobile, false)) {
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
		}
		// Only a customer without an id gets a creation date, as year-month-day, so editing keeps
		// the date it already had.
		if (StringUtils.isEmpty(customer.getId())) {
			customer.setCreateTime(new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date())); // 添加创建时间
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
		// The default icon path is not stored; a customer who uploaded nothing keeps whatever
		// image value it already had.
		if(customerImage.indexOf("icons")<0){
			customer.setImage(customerImage);
		}
		
		// Set only when the staff plugin created the combo; the stored id is the value of the
		// selected item.
		if (introducerStaffCombo != null) {
			String staffId = introducerStaffCombo.getComboItem()
					.getValue();
			customer.setIntroducerStaffId(staffId);
		}

		// Saved before super.okPressed, so the dialog closes only if saveCustomerType returns
		// without throwing.
		customerService.saveCustomerType(customer);
		
		super.okPressed();
	}
	
	/**
	 * 初始化界面值
	 */
	private void initValues(){
		if (customer != null) {
			// SWT's setText rejects null, so each missing value becomes an empty string.
			nameTxt.setText(customer.getName() == null ? "" : customer.getName());
			telephoneTxt.setText(customer.getTelephone() == null ? "" : customer.getTelephone());
			mobileTxt.setText(customer.getMobile() == null ? "" : customer.getMobile());
			emailTxt.setText(customer.getEmail() == null ? "" : customer.getEmail());
			addressTxt.setText(customer.getAddress() == null ? "" : customer.getAddress());
			qqTxt.setText(customer.getQq() == null ? "" : customer.getQq());
			msnTxt.setText(customer.getMsn() == null ? "" : customer.getMsn());
			weiboTxt.setText(customer.getWeibo() == null ? "" : customer.getWeibo());
			remarkTxt.setText(customer.getRemark() == null ? "" : customer.getRemark());
			birthdayCombo.setText(customer.getBirthday() == null ? "" : customer.getBirthday());
			
			if (operateTime != null) {
				operateTime.setText(customer.getCreateTime() == null ? "" : customer.getCreateTime());
			}
			
			// Selects the index of the staff item whose value equals the stored id; the loop does
			// not stop at a match, so with duplicate values the last one wins, and an unknown id
			// leaves the combo unchanged.
			if (introducerStaffCombo != null && StringUtils.isNotEmpty(customer.getIntroducerStaffId())) {
				ComboItem[] staffItems = ComboItemList.getStaffInfo();
				for (int i = 0; i < staffItems.length; i++) {
					ComboItem item = staffItems[i];
					if (customer.getIntroducerStaffId().equals(item.getValue())) {
						introducerStaffCombo.select(i);
					}
				}
			}
		}
		
		// Attached outside the customer check, so uploading also works when adding a new customer.
		upLoadButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				String srcPath  = imageFileText.getText();//头像源路径
				// Target folder is the install location's URL path plus CUSTIOMER_PIC_PATH;
				// copyFile creates it when missing.
				String desDirectoryPath = Platform.getInstallLocation().getURL().getPath() + CUSTIOMER_PIC_PATH;//目标文件夹路径
				boolean okFlag = false;
				if(StringUtils.isEmpty(srcPath)){
					MsgDialog.openInformation(null, "上传会员头像", "请选择图片文件");
					return;
				}
				
				//提交文件至指定目录
				okFlag = copyFile(srcPath, desDirectoryPath);
				
				// On success copyFile has already updated customerImage, so initImage loads the
				// new file and redraw repaints the group; the customer itself changes only when OK
				// is pressed.
				if(okFlag){
					MsgDialog.openInformation(null, "上传会员头像", "图片上传成功!");
					initImage();
					imageGroup.redraw();
				}else{
					MsgDialog.openInformation(null, "上传会员头像", "图片上传失败!");
				}
			}
		});
	}
	
	/**
	 * Returns true only when the source loads as an image, the copy completes and customerImage
	 * points at the new file; any exception gives false and leaves customerImage unchanged.
	 */
	public boolean copyFile(String src,String des){
		try {
			// A file SWT cannot read as a picture fails the upload.
			new ImageData(src);
			FIS = new FileInputStream(src);
			File srcFile = new File(src);
			String srcImageName = srcFile.getAbsoluteFile().getName();
			
			File destDir = new File(des);
			if (!destDir.exists()) {
				// A failed mkdirs is only printed; the FileOutputStream below then throws and the
				// method returns false.
				if (!destDir.mkdirs()) 
					System.out.println("目标文件夹不存在，创建失败!");
			}
	        
			// The new name is a timestamp plus everything from the first dot of the source name,
			// so "face.jpg" keeps ".jpg" and "a.b.png" keeps ".b.png"; a name without a dot makes
			// indexOf return -1, substring throws and the copy fails.
			String tempName = new SimpleDateFormat("yyyyMMddhhmmssSSSS").format(new Date()) + (srcImageName.substring(srcImageName.indexOf('.'), srcImageName.length()));
	        
			FOS = new FileOutputStream(des + File.separator + tempName);
			// Copies in 1024-byte chunks, writing only the readNum bytes actually read, until read
			// returns -1 at end of file.
			byte[] bt = new byte[1024];
			int readNum = 0;
			while((readNum = FIS.read(bt)) != -1){
				FOS.write(bt, 0, readNum);
			}
			FIS.close();
			FOS.close();
			// Stored relative; initImage prefixes the install location again to load it.
			customerImage = CUSTIOMER_PIC_PATH + File.separator + tempName;
			return true;
		}catch(Exception e){
			try {
				if (FIS != null) {
					FIS.close();
				}
				if (FOS != null) {
					FOS.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 初始化图片路径
	 */
	private void initImage() {
		// Paths containing "icons" are loaded from the "cftcard.user" plugin. Any other path is
		// read as a file relative to the install location, the same base copyFile writes to. The
		// picture shown before is disposed once its replacement is loaded.
		Image oldImg = img;
		if(customerImage.indexOf("icons") >= 0){
			img = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, customerImage).createImage();
		}else {
			img = new Image(container.getDisplay(), Platform.getInstallLocation().getURL().getPath() + customerImage);
		}
		if (oldImg != null) {
			oldImg.dispose();
		}
		
		// The listener reads the img field at paint time, so after an upload it draws the newest
		// picture, scaling the whole image into a 180 by 180 square at (10,20) whatever its aspect
		// ratio.
		imageGroup.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(img,
					    0,
					    0,
					    img.getImageData().width,
					    img.getImageData().height,
					    10,
					    20,
					    180,
					    180);
			}
		});
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600, 545);
	}
	
	/**
	 * Centres the dialog on the active workbench window using getInitialSize instead of the passed
	 * size; a window at x=100 and 1000 wide gives x = 100 + (1000 - 600) / 2 = 300, and the same
	 * is done vertically with 545.
	 */
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		
		int x = shell.getLocation().x
                + (shell.getBounds().width - getInitialSize().x) / 2;
        int y = shell.getLocation().y
                + (shell.getBounds().height - getInitialSize().y) / 2;
        Point location = new Point(x, y);
        
        return location;
	}
}
