/*
 * Plug-in activator for the member module: on start it records itself as the shared instance and
 * publishes an IBundleInfoService that reports this module's help pages and menu order. Stop
 * clears the shared instance before the platform shuts the bundle down.
 */
package com.veldanex.user;

import com.veldanex.server.service.BundleInfoAdapter;
import com.veldanex.server.service.IBundleInfoService;

import java.util.Hashtable;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "cftcard.user";
	
	// The shared instance
	private static Activator plugin;
	
	
	/**
	 * Help page rows as title then path; the first row carries a third element and the others only
	 * two, so readers of this array cannot assume a fixed row length.
	 */
	private String[][] helpFileNodes = new String[][]{
			{"帮助文档内容--会员管理", "help/user/user.html","40"},
			{"会员管理--会员信息", "help/user/userInfo.html"},
			{"会员管理--消费汇总", "help/user/consumeSum.html"}
	};	
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Until start runs, and again after stop, getDefault returns null.
		plugin = this;
		
		registerBundleInfoService(context);
	}
	
	private void registerBundleInfoService(BundleContext context) {
		Hashtable<String,String> ht = new Hashtable<String, String>();
		ht.put("name", PLUGIN_ID);
		// The service is registered with a "name" property equal to PLUGIN_ID, which is what
		// distinguishes it from other bundles' IBundleInfoService registrations.
		context.registerService(IBundleInfoService.class, new UserBundleInfoService(), ht);
	}
	
	/**
	 * Non-static inner class, so getHelpFileNodes hands out the enclosing activator's own array
	 * rather than a copy.
	 */
	class UserBundleInfoService extends BundleInfoAdapter {
		public String[][] getHelpFileNodes() {
			return helpFileNodes;
		}
		
		public int getMenuOrder() {
			return 40;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
