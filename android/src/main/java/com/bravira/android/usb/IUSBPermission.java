package com.bravira.android.usb;

/**
 *
 * Pass an implementation of this interface to
 * {@link USBManager#requestPermissions(IUSBPermission)} to be notified about
 * the permission.
 */
public interface IUSBPermission {
	/**
	 * Result if the user grants permission to access BRAVIRA hardware.
	 */
	public final static int ERR_SUCCESS = 0;
	/**
	 * Result if there is no BRAVIRA device connected.
	 */
	public final static int ERR_NO_DEVICE = 1;
	/**
	 * Result if the user refuses permission to access BRAVIRA hardware.
	 */
	public final static int ERR_PERMISSION = 2;
	/**
	 * Result if USB host mode is not supported.
	 */
	public final static int ERR_HOST_USB_NOT_SUPPORTED = 3;

	/**
	 * Implement this method
	 * 
	 * @param err Error code indicating if permission request was successfull
	 *            or why it was not successfull
	 */
	public void permissionsResult(int err);

}
