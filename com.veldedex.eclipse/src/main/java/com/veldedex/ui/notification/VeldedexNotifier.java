/*
 * Sends success and error messages through one popup helper, which queues every dialog on the
 * default display so callers on any thread can notify. Connection failures show once, until
 * resetServerErrorNotification clears the shared flag.
 */
package com.veldedex.ui.notification;

import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.infra.exception.ConnectionException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Shows the user Veldedex's messages as non-modal popups, on the UI thread.
 */
public class VeldedexNotifier {

	/**
	 * Volatile, so a change made on one thread is seen by the others.
	 */
	private static volatile boolean serverErrorNotified = false;

	public static void notifyUserSuccess(String message) {
		notifyUser(MessageDialog.INFORMATION, message);
	}

	public static void notifyUserError(String message) {
		notifyUser(MessageDialog.ERROR, message);
	}

	public static void notifyVeldedexError(AbstractVeldedexException e) {
		if (e instanceof ConnectionException) {
			// An unreachable server is told once, until the next reset
			if (serverErrorNotified) return;
			serverErrorNotified = true;
		}
		notifyUserError(e.getMessage());
	}

	public static void resetServerErrorNotification() {
		serverErrorNotified = false;
	}

	private static void notifyUser(final int kind, final String message) {
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				// No parent shell and no image; button 0, OK, is the default.
				MessageDialog popup = new MessageDialog(null, "Veldedex", null, message, kind, 0, "OK") {
					{
						// A modeless style plus non-blocking open make open return at once, so the
						// UI thread is not held until the user clicks OK.
						setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS);
						setBlockOnOpen(false);
					}
				};
				popup.open();
			}
		});
	}
}
