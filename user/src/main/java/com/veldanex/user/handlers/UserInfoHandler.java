/*
 * Command handler that opens or activates the customer view in the active workbench page, then
 * calls initOperateGroup and show on it. If the view cannot be created, the exception is printed
 * and the command still returns null.
 */
package com.veldanex.user.handlers;

import com.veldanex.user.view.CustomerView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 会员信息处理 
 *
 */

public class UserInfoHandler extends AbstractHandler{

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			// showView takes the class name as the view id, so the cast holds only if that id is
			// registered to CustomerView.
			CustomerView userInfoView = (CustomerView) workbenchPage
					.showView(CustomerView.class.getName());
			userInfoView.initOperateGroup();
			userInfoView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

}
