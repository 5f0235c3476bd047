/*
 * Runs the SDK flow an app would follow on a simulated Android host. main and run check that the
 * finger image is readable, hand its path and the output directory to the test method through
 * system properties, and run that method with JUnitCore under Robolectric. The method attaches a
 * permitted F1 scanner with the finger on it, captures twice, rates quality, extracts and verifies
 * templates, converts a capture to a Bitmap and writes it as PNG. The exit code is 0 when the
 * method passes, 1 when it fails and 2 when the image cannot be read.
 */
package com.bravira.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import com.bravira.android.embeddedbiometrics.DEBCaptureInfo;
import com.bravira.android.embeddedbiometrics.DEBDeviceEntry;
import com.bravira.android.embeddedbiometrics.DEBImageSize;
import com.bravira.android.embeddedbiometrics.DEBTemplateFormat;
import com.bravira.android.embeddedbiometrics.EmbeddedBiometricsHandle;
import com.bravira.android.embeddedbiometrics.EmbeddedBiometricsSDK;
import com.bravira.android.imageio.ImageIOFormat;
import com.bravira.android.imageio.ImageIOSDK;
import com.bravira.android.standin.StandIn;
import com.bravira.android.usb.USBUtil;
import com.bravira.android.util.BraviraBitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The SDK on a finger image, as an app uses it. Robolectric is the Android host and the stand-in
 * (stubs/) the scanner with the finger on it. Run from the project's root (see README):
 *
 * <pre>mvn -B -q verify -DskipTests -Dfinger=path/to/finger.png -Dout=finger-out</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerExample {

	public static void main(String[] args) {
		// The output directory defaults to finger-out when -Dout is not given.
		System.exit(run(System.getProperty("finger"), System.getProperty("out", "finger-out")));
	}

	/** Runs the example on the finger image file; 0 when it ran through. */
	public static int run(String finger, String out) {
		BufferedImage image = null;
		try {
			// image stays null for a missing property, for an IOException, and for a file no
			// ImageIO reader accepts, since ImageIO.read returns null then; all three end at exit
			// code 2.
			image = finger == null ? null : ImageIO.read(new File(finger));
		} catch (IOException e) {
			// reported below
		}
		if (image == null) {
			System.out.println("Cannot read the finger image " + finger + ": give an image file that javax.imageio reads.");
			return 2;
		}
		// JUnit creates the test instance itself and the method reads its inputs only from these
		// properties, so they must be set before the run.
		System.setProperty("finger", finger);
		System.setProperty("out", out);
		Result result = new JUnitCore().run(FingerExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("Failed: " + failure.getTrace());
		}
		return result.wasSuccessful() ? 0 : 1;
	}

	@Test
	public void example() throws Exception {
		// The host: an activity, the installed SDK packages, a scanner with the finger on it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StandIn.installPackages("com.bravira.android.embeddedbiometrics", "com.bravira.android.imageio");
		UsbDevice scanner = StandIn.attachScanner(USBUtil.VID, USBUtil.PID_F1, true);
		StandIn.placeFinger(scanner, ImageIO.read(new File(System.getProperty("finger"))));

		// The app.
		EmbeddedBiometricsSDK sdk = new EmbeddedBiometricsSDK(activity);
		sdk.requestUSBPermissions(result -> System.out.println("USB permission: " + (result == 0 ? "granted" : "error " + result)));
		sdk.initialize();
		DEBDeviceEntry[] devices = sdk.queryDevices();
		System.out.println("Devices: " + devices.length);
		// Takes the first entry; with no device listed this index throws and run reports a
		// failure.
		DEBDeviceEntry device = devices[0];
		System.out.println("Device: id " + device.getId() + ", type " + device.getType() + ", serial " + device.getSerial());
		EmbeddedBiometricsHandle handle = sdk.open(device);
		DEBImageSize size = handle.scannerGetImageSize();
		System.out.println("Image size: " + size.getWidth() + " x " + size.getHeight());

		// 8-bit bitmap: 40-byte header, 1024-byte palette, rows padded to 4 bytes
		int length = 40 + 1024 + ((size.getWidth() + 3) & ~3) * size.getHeight();
		// For the 400 x 500 scan FingerExampleTest reports, length is 40 + 1024 + 400 * 500 =
		// 201064; a width of 301 would round each row up to 304 bytes.
		byte[] first = new byte[length], second = new byte[length];
		DEBCaptureInfo info = new DEBCaptureInfo();
		// Both captures share info, so each print reads the result of the capture just before it.
		handle.scannerCapture(first, info);
		System.out.println("Capture 1: finger " + (info.isDetect() ? "detected" : "not detected"));
		handle.scannerCapture(second, info);
		System.out.println("Capture 2: finger " + (info.isDetect() ? "detected" : "not detected"));
		System.out.println("NIST quality: " + handle.imageNISTQuality(first) + " (1 best, 5 worst)");
		byte[] templateA = handle.templateExtract(first, DEBTemplateFormat.BRAVIRA);
		byte[] templateB = handle.templateExtract(second, DEBTemplateFormat.BRAVIRA);
		System.out.println("Templates: " + templateA.length + " and " + templateB.length + " bytes");
		System.out.println("Verify score: " + handle.templateVerify(DEBTemplateFormat.BRAVIRA, templateA, DEBTemplateFormat.BRAVIRA, templateB));
		Bitmap bitmap = BraviraBitmap.toBitmap(first, Bitmap.Config.ARGB_8888);
		System.out.println("Bitmap: " + bitmap.getWidth() + " x " + bitmap.getHeight() + " " + bitmap.getConfig());

		ImageIOSDK imageIO = new ImageIOSDK(activity);
		imageIO.initialize();
		File png = new File(System.getProperty("out"), "capture.png");
		// mkdirs makes sure the output directory exists before the PNG is written into it.
		png.getParentFile().mkdirs();
		imageIO.writeImage(png.getPath(), first, ImageIOFormat.PNG, 0);
		System.out.println("Capture written to " + png);

		handle.dispose();
		imageIO.uninitialize();
		sdk.uninitialize();
	}
}
