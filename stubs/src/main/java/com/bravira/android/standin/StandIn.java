/*
 * Stand-in, not part of the SDK: the host side of the stand-in for the scanner SDK's and the image
 * codec's native libraries and for the USB scanner, under Robolectric. See README.
 */
package com.bravira.android.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.bravira.android.embeddedbiometrics.ShadowEmbeddedBiometricsJNI;
import com.bravira.android.imageio.ShadowImageIOJNI;
import com.bravira.android.usb.USBManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs the stand-in SDK packages, attaches stand-in scanners and places fingers on them. The
 * stand-in natives read the scanners from here.
 */
public final class StandIn {

	public static final String VERSION = "1.0 (stand-in)";

	/** The stand-in sensor's frame. */
	public static final int WIDTH = 400, HEIGHT = 500;

	/** Every library that the SDK loads from a package's lib directory. */
	private static final String[] LIBRARIES = {
		"gnustl_shared", "usb-1.0", "usb", "ZF1ScanAPI",
		"dermalogfakefingerdetectionzf1e.arm-linux-androideabi-gcc.Release.32",
		"dermalogformatconversionansi378_2004.arm-linux-androideabi-gcc.Release.32.dpl",
		"dermalogformatconversioncbeff.arm-linux-androideabi-gcc.Release.32.dpl",
		"dermalogfingercode3.arm-linux-androideabi-gcc.Release.32",
		"dermalogcalibratesdk.arm-linux-androideabi-gcc.Release.32",
		"dermalogembeddedbiometrics.arm-linux-androideabi-gcc.Release.32",
		"dermalogembeddedbiometricshelper",
		"dermalogimageio.arm-linux-androideabi-gcc.Release.32",
		"dermalogimageiohelper",
		"dermalogforeignformat.arm-linux-androideabi-gcc.Release.32",
	};

	/** The frame of each scanner with a finger on it, by device name. */
	private static final Map<String, BufferedImage> fingers = new HashMap<>();

	private static int devices = 0;

	private StandIn() {
	}

	/**
	 * Starts a fresh app process: installs the given SDK packages, each with a new data directory
	 * whose lib/ holds the stand-in library under every name, and forgets scanners, handles and the
	 * USBManager of an earlier start.
	 */
	public static void installPackages(String... packageNames) throws IOException {
		ReflectionHelpers.setStaticField(USBManager.class, "instance", null);
		ShadowEmbeddedBiometricsJNI.reset();
		ShadowImageIOJNI.reset();
		synchronized (StandIn.class) {
			fingers.clear();
		}
		for (String packageName : packageNames) {
			File dataDir = Files.createTempDirectory("standin-" + packageName).toFile();
			File lib = new File(dataDir, "lib");
			lib.mkdir();
			dataDir.deleteOnExit();
			lib.deleteOnExit();
			for (String library : LIBRARIES) {
				File copy = new File(lib, "lib" + library + ".so");
				try (InputStream so = StandIn.class.getResourceAsStream("libstandin.so")) {
					Files.copy(so, copy.toPath());
				}
				copy.deleteOnExit();
			}
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.versionName = VERSION + " " + packageName.substring(packageName.lastIndexOf('.') + 1);
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			info.applicationInfo.dataDir = dataDir.getPath();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/** Attaches a USB device with the given ids to a host with USB host support. */
	public static UsbDevice attachScanner(int vendorId, int productId, boolean permitted) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
		UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(device, "mName", String.format("/dev/bus/usb/001/%03d", ++devices));
		ReflectionHelpers.setField(device, "mVendorId", vendorId);
		ReflectionHelpers.setField(device, "mProductId", productId);
		shadowOf(usbManager()).addOrUpdateUsbDevice(device, permitted);
		return device;
	}

	/** Places a finger image, centred on the sensor's frame, on the scanner; null lifts it. */
	public static void placeFinger(UsbDevice scanner, BufferedImage finger) {
		synchronized (StandIn.class) {
			fingers.put(scanner.getDeviceName(), finger == null ? null : frame(finger));
			StandIn.class.notifyAll();
		}
	}

	/** The sensor's frame: white, with the finger image, if any, centred on it. */
	public static BufferedImage frame(BufferedImage finger) {
		BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
		Arrays.fill(StandInBitmap.pixels(frame), (byte) 0xff);
		if (finger != null) {
			frame.getRaster().setRect((WIDTH - finger.getWidth()) / 2, (HEIGHT - finger.getHeight()) / 2, StandInBitmap.gray(finger).getRaster());
		}
		return frame;
	}

	/** The frame of the finger on the scanner, or null without one. */
	public static synchronized BufferedImage finger(String deviceName) {
		return fingers.get(deviceName);
	}

	public static UsbManager usbManager() {
		return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
	}
}
