/*
 * Configures the workbench. The initial perspective is Perspective.ID. Before it opens, each
 * window gets ApplicationActionBarAdvisor for its menus, a fixed title, a 1200 by 750 starting
 * size and no cool bar.
 */
package com.veldanex.server;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		// A new anonymous advisor is made per window, so each window builds its own action bar
		// advisor.
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
				return new ApplicationActionBarAdvisor(actionBarConfigurer);
			}

			@Override
			public void preWindowOpen() {
				getWindowConfigurer().setTitle("会员卡管理系统");
				getWindowConfigurer().setInitialSize(new Point(1200, 750));
				getWindowConfigurer().setShowCoolBar(false);
			}
		};
	}
}
