/*
 * Checks the USB ID tables: the text a description gets for a vendor and product pair, and which
 * pairs the device filter accepts.
 */
package com.bravira.android.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import org.junit.Test;

public class USBUtilTest {

	@Test
	public void namesKnownUnknownAndForeignDevices() {
		// Descriptions give a name, then both IDs as four uppercase hex digits, so VID 0x1FBA with
		// PID 0x13 prints as 1FBA:0013.
		assertEquals("BRAVIRA F1 (1FBA:0013)", USBUtil.getDeviceDescription(USBUtil.VID, USBUtil.PID_F1));
		assertEquals("BRAVIRA LF10 (1FBA:0011)", USBUtil.getDeviceDescription(USBUtil.VID, USBUtil.PID_LF10));
		assertEquals("BRAVIRA ZF2 (1FBA:0012)", USBUtil.getDeviceDescription(USBUtil.VID, USBUtil.PID_ZF2));
		assertEquals("BRAVIRA LF1 (1FBA:0025)", USBUtil.getDeviceDescription(USBUtil.VID, USBUtil.PID_LF1));
		assertEquals("BRAVIRA ZF1 (1491:9860)", USBUtil.getDeviceDescription(USBUtil.VID_ZF, USBUtil.PID_ZF1));
		// An unlisted product of the main vendor keeps the vendor name with ??? in place of the
		// model, while an unlisted product of the second vendor and a foreign pair both give
		// Unknown.
		assertEquals("BRAVIRA ??? (1FBA:00AB)", USBUtil.getDeviceDescription(USBUtil.VID, 0xab));
		assertEquals("Unknown (1491:0001)", USBUtil.getDeviceDescription(USBUtil.VID_ZF, 1));
		assertEquals("Unknown (046D:C52B)", USBUtil.getDeviceDescription(0x046d, 0xc52b));
		// The UsbDevice overload rejects null with IllegalArgumentException rather than failing
		// later.
		assertThrows(IllegalArgumentException.class, () -> USBUtil.getDeviceDescription((UsbDevice) null));
	}

	@Test
	public void acceptsEveryProductOfTheVendorButOnlyTheZF1OfTheOther() {
		assertTrue(USBUtil.isBraviraDevice(USBUtil.VID, USBUtil.PID_LF1));
		assertTrue(USBUtil.isBraviraDevice(USBUtil.VID, 0xab));
		assertTrue(USBUtil.isBraviraDevice(USBUtil.VID_ZF, USBUtil.PID_ZF1));
		assertFalse(USBUtil.isBraviraDevice(USBUtil.VID_ZF, 1));
		assertFalse(USBUtil.isBraviraDevice(0x046d, USBUtil.PID_ZF1));
	}
}
