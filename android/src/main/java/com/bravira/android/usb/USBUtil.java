/*
 * Sorts USB devices into supported models by vendor and product id and builds log labels for them;
 * the class holds only static members and has a private constructor. The UsbDevice overloads read
 * both ids and delegate to the int overloads, which do the matching.
 */
package com.bravira.android.usb;

import android.hardware.usb.UsbDevice;

public final class USBUtil {
	public final static int VID = 0x1FBA;
	public final static int PID_LF10 = 0x0011;
	public final static int PID_F1 = 0x0013;
	public final static int PID_ZF2 = 0x0012;
	public final static int PID_LF1 = 0x0025;

	public final static int VID_ZF = 0x1491;
	public final static int PID_ZF1 = 0x9860;

	private USBUtil() {
	}

	public static boolean isZF1(UsbDevice device) {
		return (device.getVendorId() == VID_ZF && device.getProductId() == PID_ZF1);
	}

	public static boolean isF1(UsbDevice device) {
		return (device.getVendorId() == VID && device.getProductId() == PID_F1);
	}

	/**
	 * True for a ZF1 under VID_ZF or an F1 under VID; other VID products such as LF10 are
	 * excluded.
	 */
	public static boolean isZF1Compatbile(UsbDevice device) {
		return isZF1(device) || isF1(device);
	}

	/**
	 * Any product under VID counts, but under VID_ZF only PID_ZF1 does.
	 */
	public static boolean isBraviraDevice(int vendorId, int productId) {
		if (vendorId == VID)
			return true;
		if (vendorId == VID_ZF && productId == PID_ZF1)
			return true;

		return false;
	}

	public static boolean isBraviraDevice(UsbDevice device) {
		return isBraviraDevice(device.getVendorId(), device.getProductId());
	}

	/**
	 * Example: VID with PID_F1 gives "BRAVIRA F1 (1FBA:0013)". Ids are printed as four uppercase
	 * hex digits, and other vendors give "Unknown (...)".
	 */
	public static String getDeviceDescription(int vendorId, int productId) {
		String vendorProduct =
			"(" + String.format("%04X", vendorId) + ":" + String.format("%04X", productId) + ")";
		String name = "Unknown";

		if (vendorId == VID) {
			switch (productId) {
				case PID_LF10:
					name = "BRAVIRA LF10";
					break;
				case PID_F1:
					name = "BRAVIRA F1";
					break;
				case PID_ZF2:
					name = "BRAVIRA ZF2";
					break;
				case PID_LF1:
					name = "BRAVIRA LF1";
					break;
				default: // Unknown devices
					// Unlisted products under VID still get the vendor label, so product 0x0020
					// gives "BRAVIRA ??? (1FBA:0020)".
					name = "BRAVIRA ???";
			}
		} else if (vendorId == VID_ZF) {
			// Any other VID_ZF product falls through with name "Unknown".
			if (productId == PID_ZF1)
				return "BRAVIRA ZF1 " + vendorProduct;
		}

		return (name + " " + vendorProduct);
	}

	public static String getDeviceDescription(UsbDevice device) {
		// The null check sits only in this overload; the other UsbDevice methods would throw
		// NullPointerException instead.
		if (device == null)
			throw new IllegalArgumentException("UsbDevice must not be null");

		return getDeviceDescription(device.getVendorId(), device.getProductId());
	}
}
