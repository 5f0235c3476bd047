/*
 * Describes one scanner returned by EmbeddedBiometricsSDK.queryDevices, which the caller hands
 * back to open. Its id, type code and serial have no setters and are fixed at construction.
 */
package com.bravira.android.embeddedbiometrics;

public class DEBDeviceEntry {
	
	private int deviceId = 0;
	public int getId() {
		return deviceId;
	}

	private int deviceType = TYPE_UNKNOWN;
	public int getType() {
		return deviceType;
	}

	private String deviceSerial = "";
	public String getSerial() {
		return deviceSerial;
	}

	public static final int TYPE_UNKNOWN = 0x00000000; // Unknown scanner type

	public static final int TYPE_ZF1 = 0x00000001;

	public static final int TYPE_LF1 = 0x00000003;
	
	protected DEBDeviceEntry(int deviceId, int deviceType, String deviceSerial) {
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.deviceSerial = deviceSerial;
	}
}
