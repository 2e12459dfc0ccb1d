/*
 * Builds the main menu bar: first an additions group where plugin menus are placed, then a help
 * menu filled from every registered IBundleInfoService. Services are ordered by their menu order,
 * each help node becomes an action, and choosing an action opens that bundle's page in its own
 * browser shell.
 */
package com.veldanex.server;

import com.veldanex.server.service.IBundleInfoService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * 主菜单：各插件的菜单加在additions处；帮助菜单列出各插件登记的帮助页面
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// The additions marker is added before the help menu, so contributed menus sit to the left
		// of help.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		MenuManager helpMenu = new MenuManager("帮助", "cftcard.help");
		menuBar.add(helpMenu);
		BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
		List<ServiceReference<IBundleInfoService>> references;
		try {
			// The references are copied into an ArrayList so the list can be sorted in place.
			references = new ArrayList<ServiceReference<IBundleInfoService>>(
					context.getServiceReferences(IBundleInfoService.class, null));
		} catch (InvalidSyntaxException e) {
			// With a null filter no syntax error can arise, so the checked exception is only
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		// Smaller menu order comes first: services with orders 3 and 1 list the order-1 service's
		// pages first. Equal orders keep their lookup order, because List.sort is stable.
		references.sort(Comparator.comparingInt(r -> context.getService(r).getMenuOrder()));
		for (ServiceReference<IBundleInfoService> reference : references) {
			Bundle bundle = reference.getBundle();
			// Each node is {title, path}. The title labels the action, and the path is resolved
			// inside the bundle that registered the service.
			for (String[] node : context.getService(reference).getHelpFileNodes()) {
				helpMenu.add(new Action(node[0]) {
					@Override
					public void run() {
						showHelp(bundle, node[0], node[1]);
					}
				});
			}
		}
	}

	/**
	 * 在浏览器窗口中显示插件中的帮助页面
	 */
	private void showHelp(Bundle bundle, String title, String path) {
		Shell shell = new Shell(getActionBarConfigurer().getWindowConfigurer().getWindow().getShell(), SWT.SHELL_TRIM);
		shell.setText(title);
		shell.setLayout(new FillLayout());
		Browser browser = new Browser(shell, SWT.NONE);
		try {
			// The entry is turned into a file URL that the browser can load. Any failure while
			// resolving the page shows the title and the error message instead.
			browser.setUrl(FileLocator.toFileURL(bundle.getEntry(path)).toString());
		} catch (Exception e) {
			browser.setText(title + ": " + e.getMessage());
		}
		shell.setSize(720, 520);
		shell.open();
	}
}
