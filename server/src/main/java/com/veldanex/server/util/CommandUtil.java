/*
 * Executes a command given in serialized form. The workbench command service resolves it, and the
 * handler service runs it.
 */
package com.veldanex.server.util;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class CommandUtil {

	/**
	 * 执行序列化的带参数命令，如 "命令id(参数=值)"
	 */
	public static void executeCommand(String serializedCommand) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		ICommandService commandService = workbench.getService(ICommandService.class);
		IHandlerService handlerService = workbench.getService(IHandlerService.class);
		try {
			handlerService.executeCommand(commandService.deserialize(serializedCommand), null);
		} catch (Exception e) {
			// Failures are printed and not rethrown, so the caller gets no result either way.
			e.printStackTrace();
		}
	}
}
