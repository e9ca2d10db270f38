/*
 * Gives each workbench window to the shared suggestions manager, once, from a runnable queued on
 * the display thread.
 */
package com.veldedex.ui;

import com.veldedex.ui.suggestions.SuggestionsManager;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Registers the suggestions on the workbench window when Eclipse starts.
 */
public class VeldedexStartup implements IStartup {

	@Override
	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// Eclipse calls earlyStartup off the UI thread, so window access is deferred with
		// asyncExec.
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// Only windows that exist when the runnable runs are registered here.
				for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
					SuggestionsManager.getInstance().addWindowListener(window);
				}
			}
		});
	}
}
