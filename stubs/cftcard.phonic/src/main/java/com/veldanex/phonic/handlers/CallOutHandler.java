/*
 * Stand-in for the telephone plug-in cftcard.phonic: there is no dialling device here, so the handler
 * reports the number it would dial (on the console and in a message box).
 */
package com.veldanex.phonic.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class CallOutHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		String phoneNumber = event.getParameter("phoneNumber");
		System.out.println("拨号: " + phoneNumber);
		MessageDialog.openInformation(HandlerUtil.getActiveShell(event), "拨号", "正在拨号: " + phoneNumber);
		return null;
	}
}
