package com.bravira.android.usb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.AndroidException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * USBManager allows to scan a device for USB devices and handles user
 * permission (if necessary).
 * 
 */
public final class USBManager extends BroadcastReceiver {
	private static USBManager instance = null;

	/**
	 * Returns a singleton instance of this class. You must call an getInstance method with
	 * parent activity or the first call of getInstance. The singleton instance is created automatically
	 * @param activity parent activity of the application
	 * @return USBManager instance
	 */
	public synchronized static USBManager getInstance(Activity activity) {
		// The first successful call fixes the activity and library directory; later calls return
		// that instance and ignore their arguments. If the SDK package lookup fails, null is
		// returned and the next call tries again.
		if (instance == null) {
			try {
				instance = new USBManager(activity, null);
			} catch (AndroidException e) {
				// SDK package not found; no instance is created
			}
		}
		return instance;
	}
	
	/**
	 * Returns a singleton instance of this class. You must call an getInstance method with
	 * parent activity or the first call of getInstance. The singleton instance is created automatically
	 * @param activity parent activity of the application
	 * @param libraryDir directory the native libraries are loaded from. If null or empty,
	 * the lib directory of the SDK package is used.
	 * @return USBManager instance
	 */
	public synchronized static USBManager getInstance(Activity activity, String libraryDir) {
		// Once an instance exists, libraryDir is ignored, so only the first successful call can
		// choose the directory.
		if (instance == null) {
			try {
				instance = new USBManager(activity, libraryDir);
			} catch (AndroidException e) {
				// SDK package not found; no instance is created
			}
		}
		return instance;
	}
	
	protected final static String TAG = "AndroidUSBManager";
	private Activity activity;

	// Manager for Android USB subsystem
	private UsbManager usbManager;
	private PendingIntent permissionIntent;
	/**
	 * Devices still awaiting a user answer, keyed by device name. Empty means no request is
	 * outstanding.
	 */
	private Map<String, UsbDevice> pendingDevices = Collections.synchronizedMap(new HashMap<String, UsbDevice>());
	private IUSBPermission permissionListener = null;

	private String libraryDir;
	private boolean hasUsbHost = false;
	private int deviceCount = 0;
	private int grantedCount = 0;

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * An UnsatisfiedLinkError from a missing library is not caught here or in getInstance, so it
	 * reaches the caller.
	 */
	private USBManager(Activity activity, String libdir) throws AndroidException {
		if (activity == null)
			throw new IllegalArgumentException("Parent activity must not be null");

		this.activity = activity;

		// Check requirements
		hasUsbHost =
			this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);

		// An empty string is treated like null. A caller-supplied directory must end with a
		// separator, since loadLibrary appends the file name directly.
		if (libdir != null && libdir.length() > 0)
			this.libraryDir = libdir;
		else {
			try {
				this.libraryDir = activity.getPackageManager().getPackageInfo("com.bravira.android.embeddedbiometrics", 0).applicationInfo.dataDir
					+ "/lib/";
			} catch (NameNotFoundException e) {
				throw new AndroidException("Unable to find package BRAVIRA Embedded Biometric SDK");
			}
		}

		// Loaded before ZF1ScanAPI so these are already in the process when it is loaded.
		loadLibrary("gnustl_shared");
		loadLibrary("usb-1.0");
		loadLibrary("usb");

		// Load native library
		loadLibrary("ZF1ScanAPI");

		// Initialize USB manager
		usbManager = (UsbManager) this.activity.getSystemService(Context.USB_SERVICE);
		// Initialize permission intent (when launched, the answer will be returned as broadcast).
		// Mutable, so the system can add the device and the answer; explicit, as Android 14 requires.
		permissionIntent =
			PendingIntent.getBroadcast(this.activity, 0, new Intent(
				"com.bravira.android.usb.USBManager.USB_PERMISSION").setPackage(this.activity.getPackageName()),
				PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Example: libraryDir "/data/x/lib/" and lib "usb" give "/data/x/lib/libusb.so".
	 */
	protected final void loadLibrary(String lib) {
		System.load(libraryDir + "lib" + lib + ".so");
	}

	public final void onDestroy() {
		try {
			activity.unregisterReceiver(this);
		} catch (Exception e) {
			// ignore, might have already been unregistered
		}
	}

	/**
	 * Posted rather than called directly, so the listener never runs inside requestPermissions.
	 * While devices are still pending, nothing is posted and onReceive finishes instead.
	 */
	private void completeOnUiThread() {
		// As permissionsResult will manipulate the UI, it has to run in the
		// UI Thread
		if (pendingDevices.size() == 0)
			activity.runOnUiThread(new CompletionRunnable(this));
	}

	/**
	 * Precedence: no host support, then no device, then any refusal. Example: 3 devices with 2
	 * granted gives ERR_PERMISSION. With a null listener this only unregisters.
	 */
	final void finishPermissionRequest() {
		try {
			activity.unregisterReceiver(this); // may already unregistered by the destructor
		} catch (Exception e) {
			// May throw exception if already unregistered
		}

		if (permissionListener != null) {
			int result = IUSBPermission.ERR_SUCCESS;
			if (!hasUsbHost) {
				result = IUSBPermission.ERR_HOST_USB_NOT_SUPPORTED;
			} else if (deviceCount == 0) {
				result = IUSBPermission.ERR_NO_DEVICE;
			} else if (deviceCount != grantedCount) {
				result = IUSBPermission.ERR_PERMISSION;
			}

			permissionListener.permissionsResult(result);
		}
	}

	/**
	 * Finds all connected BRAVIRA devices. 
	 * 		
	 * @return list containing all connected BRAVIRA devices
	 */
	private List<UsbDevice> findBraviraDevices() {
		List<UsbDevice> result = new ArrayList<UsbDevice>();

		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		for (UsbDevice device : deviceList.values()) {
			if (USBUtil.isBraviraDevice(device))
				result.add(device);
		}

		return result;
	}

	/**
	 * Call this method to request permission to access all connected BRAVIRA
	 * devices. The user will be prompted to grant permission. The application
	 * must implement the {@link IUSBPermission} interface.
	 * 
	 * @param listener
	 */
	public synchronized final void requestPermissions(IUSBPermission listener) {
		// Each call starts a new request. Devices pending from an earlier call are dropped, and
		// their late answers are ignored in onReceive.
		deviceCount = 0;
		grantedCount = 0;

		this.permissionListener = listener;
		pendingDevices.clear();

		// Exit if no USB host support
		if (!hasUsbHost) {
			// The receiver was never registered on this path, so finishPermissionRequest's
			// unregister fails and the failure is swallowed.
			completeOnUiThread();
			return;
		}
		
		// Apps targeting Android 14 must say whether other apps may reach the receiver (flag since 13)
		IntentFilter filter = new IntentFilter("com.bravira.android.usb.USBManager.USB_PERMISSION");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			activity.registerReceiver(this, filter);

		List<UsbDevice> deviceList = findBraviraDevices();
		deviceCount = deviceList.size();

		for (UsbDevice device : deviceList) {
			if (usbManager.hasPermission(device)) {
				// User already granted permission to access the device
				Log.d(TAG, "Permission present: " + USBUtil.getDeviceDescription(device));
				++grantedCount;
			} else {
				pendingDevices.put(device.getDeviceName(), device);
				// To prevent ignored device access permission request in 
				// systems with multiple devices, only send one permission
				// request and wait for its completion before the next
				// request.
				if (pendingDevices.size() == 1) {
					Log.d(TAG, "Permission Request: " + USBUtil.getDeviceDescription(device));
					usbManager.requestPermission(device, permissionIntent);
				} else
					Log.d(TAG, "Queue Permission Request: " + USBUtil.getDeviceDescription(device));
			}
		}

		// Reached empty only if no device was found or all were already granted.
		if (pendingDevices.size() == 0) {
			// do not call the listener from within the
			// calling method but report the result on the UI thread
			completeOnUiThread();
		}
	}

	/*
	 * Callback for permission request
	 */
	public final synchronized void onReceive(Context context, Intent intent) {
		UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

		if (device == null)
			return;

		// Also drops answers to requests sent by openDeviceFd.
		if (!pendingDevices.containsKey(device.getDeviceName()))
			return; // ignore, not the device that was requested

		pendingDevices.remove(device.getDeviceName());

		if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
			++grantedCount;
			Log.d(TAG, "Permission granted for device " + USBUtil.getDeviceDescription(device));
		} else
			Log.d(TAG, "Permission denied for device " + USBUtil.getDeviceDescription(device));

		if (pendingDevices.size() == 0)
			finishPermissionRequest();
		else { // send the next pending request 
			Log.d(TAG, "Permission Request: " + USBUtil.getDeviceDescription(device));
			
			// The next device follows map iteration order, not discovery order.
			usbManager.requestPermission(pendingDevices.values().iterator().next(),
					permissionIntent);
		}
	}

	/**
	 * Opens BRAVIRA device with the given name for access.
	 * 
	 * @return Error-code if opening device failed or file-descriptor of the device.
	 **/
	private final int openDeviceFd(String deviceName) {
		if (deviceName == null)
			return -1;

		try {
			UsbDevice device = null;

			for (UsbDevice d : usbManager.getDeviceList().values()) {
				if (d.getDeviceName().equals(deviceName)) {
					device = d;
					break;
				}
			}
			if (device == null)
				return -2;
			
			if (usbManager.hasPermission(device)) {
				UsbDeviceConnection connection = usbManager.openDevice(device);
				if (connection == null)
					return -1;

				return connection.getFileDescriptor();

			} 
			// The request is asynchronous: the caller gets -13 now and must retry after the user
			// answers.
			usbManager.requestPermission(device, permissionIntent);
			// permission denied
			return -13;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Also returns -2 while no instance exists.
	 */
	protected synchronized static int open(String deviceName) {
		if (instance == null)
			return -2; // no manager instance

		return instance.openDeviceFd(deviceName);
	}

	/**
	 * Null until getInstance has succeeded.
	 */
	protected static String getSyncDir() {
		if (instance == null)
			return null;

		return instance.activity.getCacheDir().toString();
	}

	protected static String getNativeLibraryDir() {
		if (instance == null)
			return null;

		return instance.libraryDir;
	}
}
