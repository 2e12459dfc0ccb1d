package com.veldanex.server.util;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.widgets.Text;

/**
 * 输入校验
 */
public class ValidateUtil {

	public enum Field {
		userName("姓名", ".+"),
		/**
		 * String.matches anchors each pattern to the whole trimmed value: telephone takes 3 or 4
		 * digits with an optional dash, then 7 or 8 digits.
		 */
		telephone("电话", "(\\d{3,4}-?)?\\d{7,8}"),
		mobile("手机", "1\\d{10}"),
		email("邮箱", "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"),
		qq("QQ", "[1-9]\\d{4,10}");

		private final String label;
		private final String pattern;

		Field(String label, String pattern) {
			this.label = label;
			this.pattern = pattern;
		}
	}

	/**
	 * 必填项为空或填写的格式不对时提示并定位到该输入框，返回false
	 */
	public static boolean check(Text text, Field field, boolean required) {
		String value = text.getText().trim();
		String message = null;
		// An empty optional field passes without the pattern being checked.
		if (value.length() == 0) {
			if (required) {
				message = field.label + "不能为空";
			}
		} else if (!value.matches(field.pattern)) {
			message = field.label + "格式不正确";
		}
		if (message != null) {
			MsgDialog.openInformation(null, "输入提示", message);
			text.setFocus();
			return false;
		}
		return true;
	}
}
