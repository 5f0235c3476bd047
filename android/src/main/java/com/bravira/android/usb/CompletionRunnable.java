package com.bravira.android.usb;

/**
 * Finishes the pending permission request of a {@link USBManager}; posted to the UI thread.
 */
final class CompletionRunnable implements Runnable {
	final USBManager manager;
	
	CompletionRunnable(USBManager manager) {
		this.manager = manager;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Runs on the UI thread, so the listener may update views.
		manager.finishPermissionRequest();
	}

}
