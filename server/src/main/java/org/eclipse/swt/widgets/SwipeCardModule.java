/*
 * Single-line text field that treats Enter as the end of a card swipe. When validation is on, it
 * looks the number up through the card service. An unknown number only shows a message and selects
 * the text. Otherwise the number goes to each registered callback in the order they were added.
 */
package org.eclipse.swt.widgets;

import com.veldanex.server.provider.SwipCardCallBack;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;

/**
 * 刷卡输入框：读卡器输入卡号后回车，卡号交给各回调；校验开启（默认）时，不存在的卡号只提示
 */
public class SwipeCardModule extends Composite {

	private Text text;

	private boolean validateStatus = true;

	private List<SwipCardCallBack> callBacks = new ArrayList<SwipCardCallBack>();

	public SwipeCardModule(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, SWT.BORDER);
		text.addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_RETURN) {
				// 回车是刷卡结束，不触发对话框的默认按钮
				e.doit = false;
				swipe();
			}
		});
	}

	private void swipe() {
		String cardNo = text.getText();
		// With validation off, any text, even an empty one, goes straight to the callbacks.
		if (validateStatus && ServiceFactory.getInstance().getCftCardInfoService().getCardByNum(cardNo) == null) {
			MsgDialog.openInformation(getShell(), "刷卡提示", "卡号 " + cardNo + " 不存在，请重新刷卡");
			// Selecting the text lets the next swipe overwrite the rejected number.
			text.selectAll();
			return;
		}
		for (SwipCardCallBack callBack : callBacks) {
			callBack.doBusiness(cardNo);
		}
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String cardNo) {
		text.setText(cardNo);
	}

	public void setValidateStatus(boolean validateStatus) {
		this.validateStatus = validateStatus;
	}

	public void addCallBack(SwipCardCallBack callBack) {
		callBacks.add(callBack);
	}

	@Override
	public boolean forceFocus() {
		// Focus is sent to the inner text field so that a reader's keystrokes land there.
		return text.forceFocus();
	}
}
