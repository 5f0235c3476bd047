/*
 * Exercises EmbeddedBiometricsSDK and its scanner handle under Robolectric against simulated
 * scanners: lifecycle, a failing native initialize, signer-checked library loading, USB
 * permission, device listing, capture, quality, templates and properties. Each test starts from a
 * fresh activity with the SDK package installed. open() attaches a permitted F1 scanner, opens it
 * and stores it in scanner, which capture() uses to place fingers, so capture() only works after
 * open(). Failures are checked by the numeric code each thrown exception carries.
 */
package com.bravira.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.bravira.android.embeddedbiometrics.DEBCaptureInfo;
import com.bravira.android.embeddedbiometrics.DEBDeviceEntry;
import com.bravira.android.embeddedbiometrics.DEBImageSize;
import com.bravira.android.embeddedbiometrics.DEBLed;
import com.bravira.android.embeddedbiometrics.DEBLedColor;
import com.bravira.android.embeddedbiometrics.DEBProperty;
import com.bravira.android.embeddedbiometrics.DEBTemplateFormat;
import com.bravira.android.embeddedbiometrics.EmbeddedBiometricsException;
import com.bravira.android.embeddedbiometrics.EmbeddedBiometricsHandle;
import com.bravira.android.embeddedbiometrics.EmbeddedBiometricsSDK;
import com.bravira.android.standin.StandIn;
import com.bravira.android.usb.IUSBPermission;
import com.bravira.android.usb.USBUtil;
import com.bravira.android.util.BraviraBitmap;
import com.bravira.common.exception.ErrorCodes;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmbeddedBiometricsSdkTest {

	static final String SDK_PACKAGE = "com.bravira.android.embeddedbiometrics";

	private Activity activity;
	private UsbDevice scanner;

	@Before
	public void startHost() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SDK constructor needs this package present; with it removed, construction fails with
		// -101, as startsAndStops shows.
		StandIn.installPackages(SDK_PACKAGE);
	}

	static void assertError(long code, ThrowingRunnable call) {
		// Passes only when the call throws an EmbeddedBiometricsException, then compares its error
		// code with code.
		assertEquals(code, assertThrows(EmbeddedBiometricsException.class, call).getError());
	}

	/** An initialized SDK with a permitted F1 scanner opened. */
	private EmbeddedBiometricsHandle open() throws Exception {
		scanner = StandIn.attachScanner(USBUtil.VID, USBUtil.PID_F1, true);
		EmbeddedBiometricsSDK sdk = new EmbeddedBiometricsSDK(activity);
		sdk.initialize();
		return sdk.open(sdk.queryDevices()[0]);
	}

	private static byte[] buffer(EmbeddedBiometricsHandle handle) throws Exception {
		DEBImageSize size = handle.scannerGetImageSize();
		// No row padding here, unlike FingerExample; both sizes agree for the 400-pixel width
		// FingerExampleTest reports, 400 being a multiple of 4.
		return new byte[40 + 1024 + size.getWidth() * size.getHeight()];
	}

	private byte[] capture(EmbeddedBiometricsHandle handle, BufferedImage finger) throws Exception {
		// ratesRidgesBetterThanABlankImage passes null here for its blank capture.
		StandIn.placeFinger(scanner, finger);
		byte[] bmp = buffer(handle);
		handle.scannerCapture(bmp, new DEBCaptureInfo());
		return bmp;
	}

	@Test
	public void startsAndStops() throws Exception {
		EmbeddedBiometricsSDK sdk = new EmbeddedBiometricsSDK(activity);
		assertFalse(sdk.isInitialized());
		// -2 is what calls answer while the SDK is not initialized, both before initialize and
		// after uninitialize.
		assertError(-2, sdk::queryDevices);
		sdk.initialize();
		assertTrue(sdk.isInitialized());
		assertEquals(StandIn.VERSION, sdk.getVersion());
		assertEquals(activity.getPackageManager().getPackageInfo(SDK_PACKAGE, 0).versionName, sdk.getPackageVersion());
		// -43 is the invalid-handle code findsAndOpensScanners expects after dispose.
		assertEquals("FPC_ERROR_INVALID_HANDLE", sdk.getErrorDescription(-43));
		sdk.uninitialize();
		assertFalse(sdk.isInitialized());
		assertError(-2, sdk::queryDevices);

		assertThrows(IllegalArgumentException.class, () -> new EmbeddedBiometricsSDK(null));
		shadowOf(activity.getPackageManager()).removePackage(SDK_PACKAGE);
		assertError(-101, () -> new EmbeddedBiometricsSDK(activity));
	}

	/** A native library that refuses to initialize. */
	@Implements(className = "com.bravira.android.embeddedbiometrics.EmbeddedBiometricsJNI", isInAndroidSdk = false)
	public static class ShadowRefusingJNI {
		@Implementation
		protected static void DEBInitialize() throws EmbeddedBiometricsException {
			// callConstructor reaches the exception's constructor by reflection, whatever its
			// visibility, with the code FPC_ERROR_NO_LICENCE.
			throw ReflectionHelpers.callConstructor(EmbeddedBiometricsException.class,
				ClassParameter.from(long.class, (long) ErrorCodes.FPC_ERROR_NO_LICENCE), ClassParameter.from(String.class, "refused"));
		}
	}

	@Test
	@Config(shadows = ShadowRefusingJNI.class)
	public void initializeReportsANativeFailure() throws Exception {
		EmbeddedBiometricsSDK sdk = new EmbeddedBiometricsSDK(activity);
		assertError(ErrorCodes.FPC_ERROR_NO_LICENCE, sdk::initialize);
		// A failed native initialize leaves the SDK uninitialized.
		assertFalse(sdk.isInitialized());
	}

	private void sign(String packageName, String signature) throws Exception {
		PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
		// Replaces the package's signatures with one built from this hex text and reinstalls the
		// updated PackageInfo through the package manager shadow.
		info.signatures = new Signature[] {new Signature(signature)};
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void loadsForeignFormatCodeOnlyFromTheSdksSigner() throws Exception {
		String foreign = "com.bravira.android.foreignformat";
		StandIn.installPackages(SDK_PACKAGE, foreign);
		// /proc/self/maps lists every file mapped into this process, so this lib path under the
		// foreign package's data directory shows up once a library from it is loaded.
		String library = activity.getPackageManager().getPackageInfo(foreign, 0).applicationInfo.dataDir + "/lib/";
		sign(SDK_PACKAGE, "b1a5");
		sign(foreign, "0bad");
		// The mismatching signer is tried first: once the matching case has loaded the library,
		// the maps would already contain its path.
		new EmbeddedBiometricsSDK(activity);
		assertFalse(Files.readString(Path.of("/proc/self/maps")).contains(library));
		sign(foreign, "b1a5");
		new EmbeddedBiometricsSDK(activity);
		assertTrue(Files.readString(Path.of("/proc/self/maps")).contains(library));
	}

	private static List<Integer> request(EmbeddedBiometricsSDK sdk) throws Exception {
		List<Integer> results = new ArrayList<>();
		sdk.requestUSBPermissions(results::add);
		// Idling the main looper runs whatever the SDK posted there, so any results are in the
		// list when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	private void answer(UsbDevice device, boolean granted) {
		// Sends the permission broadcast the SDK waits for, carrying the device and the user's
		// answer, then idles so its receiver runs.
		activity.sendBroadcast(new Intent("com.bravira.android.usb.USBManager.USB_PERMISSION")
			.putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void requestsUsbPermission() throws Exception {
		EmbeddedBiometricsSDK sdk = new EmbeddedBiometricsSDK(activity);
		// The default host lacks FEATURE_USB_HOST; it is enabled only further down.
		assertEquals(List.of(IUSBPermission.ERR_HOST_USB_NOT_SUPPORTED), request(sdk));
		assertError(-701, () -> sdk.requestUSBPermissions(null));

		StandIn.installPackages(SDK_PACKAGE);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
		EmbeddedBiometricsSDK noScanner = new EmbeddedBiometricsSDK(activity);
		assertEquals(List.of(IUSBPermission.ERR_NO_DEVICE), request(noScanner));

		StandIn.installPackages(SDK_PACKAGE);
		StandIn.attachScanner(USBUtil.VID, USBUtil.PID_F1, true);
		EmbeddedBiometricsSDK permitted = new EmbeddedBiometricsSDK(activity);
		// A scanner attached as permitted answers at once with ERR_SUCCESS.
		assertEquals(List.of(IUSBPermission.ERR_SUCCESS), request(permitted));

		UsbDevice second = StandIn.attachScanner(USBUtil.VID_ZF, USBUtil.PID_ZF1, false);
		List<Integer> results = request(permitted);
		// An unpermitted ZF1 leaves the request pending: nothing arrives until answer() sends the
		// broadcast, and a denial on a new request gives ERR_PERMISSION.
		assertEquals(List.of(), results);
		answer(second, true);
		assertEquals(List.of(IUSBPermission.ERR_SUCCESS), results);
		results = request(permitted);
		answer(second, false);
		assertEquals(List.of(IUSBPermission.ERR_PERMISSION), results);
	}

	@Test
	public void findsAndOpensScanners() throws Exception {
		StandIn.attachScanner(USBUtil.VID_ZF, USBUtil.PID_ZF1, true);
		StandIn.attachScanner(0x046d, 0xc52b, true);
		StandIn.attachScanner(USBUtil.VID, USBUtil.PID_LF1, true);
		StandIn.attachScanner(USBUtil.VID, USBUtil.PID_LF10, false);
		EmbeddedBiometricsSDK sdk = new EmbeddedBiometricsSDK(activity);
		sdk.initialize();
		DEBDeviceEntry[] devices = sdk.queryDevices();
		// The foreign 046D:C52B device is left out, the unpermitted LF10 is still listed, and
		// entries keep attach order, so LF10 comes back as TYPE_UNKNOWN.
		assertEquals(3, devices.length);
		assertEquals(DEBDeviceEntry.TYPE_ZF1, devices[0].getType());
		assertEquals(DEBDeviceEntry.TYPE_LF1, devices[1].getType());
		assertEquals(DEBDeviceEntry.TYPE_UNKNOWN, devices[2].getType());

		EmbeddedBiometricsHandle handle = sdk.open(devices[1]);
		assertEquals(StandIn.WIDTH, handle.scannerGetImageSize().getWidth());
		handle.dispose();
		// A disposed handle answers -43 to both calls, dispose included.
		assertError(-43, handle::scannerGetImageSize);
		assertError(-43, handle::dispose);
		// not permitted: USBManager.open asks for the permission and answers -13
		assertError(-105, () -> sdk.open(devices[2]));
	}

	@Test
	public void capturesThePlacedFinger() throws Exception {
		EmbeddedBiometricsHandle handle = open();
		byte[] bmp = buffer(handle);
		DEBCaptureInfo info = new DEBCaptureInfo();
		handle.scannerCapture(bmp, info);
		// With no finger placed the capture still succeeds but reports no detection.
		assertFalse(info.isDetect());

		BufferedImage finger = Fingers.finger(1, 301, 400);
		StandIn.placeFinger(scanner, finger);
		handle.scannerCapture(bmp, info);
		assertTrue(info.isTouch() && info.isDetect());
		Bitmap bitmap = BraviraBitmap.toBitmap(bmp, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < finger.getHeight(); y += 7) {
			for (int x = 0; x < finger.getWidth(); x += 5) {
				int gray = finger.getRaster().getSample(x, y, 0);
				// The 301 x 400 finger is centered: in the 400 x 500 scan FingerExampleTest
				// reports, x shifts by 99 / 2 = 49 and y by 50; every seventh row and fifth column
				// is sampled. Outside the finger the scan is white.
				assertEquals(0xff000000 | gray * 0x010101, bitmap.getPixel(x + (StandIn.WIDTH - 301) / 2, y + (StandIn.HEIGHT - 400) / 2));
			}
		}
		assertEquals(0xffffffff, bitmap.getPixel(0, 0));

		handle.scannerSetLed(DEBLed.STATUS, DEBLedColor.GREEN);
		// LED 1 and color 7 are each rejected with -44; a buffer one byte short gives -702.
		assertError(-44, () -> handle.scannerSetLed(DEBLed.STATUS, 7));
		assertError(-44, () -> handle.scannerSetLed(1, DEBLedColor.RED));
		assertError(-702, () -> handle.scannerCapture(new byte[bmp.length - 1], info));
		// While suspended with 1, capture fails with -50; suspending with 0 resumes it, and the
		// last capture must not throw.
		handle.scannerSuspend(1);
		assertError(-50, () -> handle.scannerCapture(bmp, info));
		handle.scannerSuspend(0);
		handle.scannerCapture(bmp, info);
	}

	@Test
	public void autoCaptureWaitsForAFingerUntilTimeoutOrCancel() throws Exception {
		EmbeddedBiometricsHandle handle = open();
		byte[] bmp = buffer(handle);
		DEBCaptureInfo info = new DEBCaptureInfo();
		handle.scannerAutoCapture(200, bmp, info);
		assertTrue(info.isTimeout());

		DEBCaptureInfo[] waited = {new DEBCaptureInfo(), new DEBCaptureInfo()};
		for (DEBCaptureInfo result : waited) {
			Thread waiting = new Thread(() -> {
				try {
					handle.scannerAutoCapture(60000, bmp, result);
				} catch (EmbeddedBiometricsException e) {
					// An exception here only ends the worker; the assertions on waited after the
					// loop still catch it, since that info would stay unset.
					throw new AssertionError(e);
				}
			});
			waiting.start();
			// Busy-waits until the worker sits in a timed wait, so the cancel or the finger
			// arrives while the auto capture is waiting, not before it starts.
			while (waiting.getState() != Thread.State.TIMED_WAITING) {
				Thread.sleep(10);
			}
			if (result == waited[0]) {
				// The first worker is cancelled and the second gets a finger; join gives each at
				// most 10 seconds.
				handle.scannerAutoCaptureCancel();
			} else {
				StandIn.placeFinger(scanner, Fingers.finger(1, 300, 400));
			}
			waiting.join(10000);
		}
		assertTrue(waited[0].isCancelled());
		assertTrue(waited[1].isDetect());
	}

	@Test
	public void ratesRidgesBetterThanABlankImage() throws Exception {
		EmbeddedBiometricsHandle handle = open();
		int blank = handle.imageNISTQuality(capture(handle, null));
		int ridges = handle.imageNISTQuality(capture(handle, Fingers.finger(1, 400, 500)));
		// Quality runs from 1 best to 5 worst: blank gets 5 and ridges 1; 2000 zero bytes are no
		// valid bitmap and give -32.
		assertEquals(5, blank);
		assertEquals(1, ridges);
		assertError(-32, () -> handle.imageNISTQuality(new byte[2000]));
	}

	@Test
	public void verifiesTemplatesOfOneFingerFarAboveTwo() throws Exception {
		EmbeddedBiometricsHandle handle = open();
		byte[] a1 = capture(handle, Fingers.finger(1, 300, 400));
		// a2 is the same finger cut to 290 x 388 starting 12 rows down, so it must still match a1,
		// while b, from seed 2, must not.
		byte[] a2 = capture(handle, Fingers.finger(1, 300, 400).getSubimage(0, 12, 290, 388));
		byte[] b = capture(handle, Fingers.finger(2, 300, 400));
		int[] formats = {DEBTemplateFormat.BRAVIRA, DEBTemplateFormat.ISO, DEBTemplateFormat.ANSI, DEBTemplateFormat.ISO19794_2_2005_0006};
		byte[] bravira = null;
		for (int format : formats) {
			byte[] ta1 = handle.templateExtract(a1, format), ta2 = handle.templateExtract(a2, format), tb = handle.templateExtract(b, format);
			double same = handle.templateVerify(format, ta1, format, ta2);
			double different = handle.templateVerify(format, ta1, format, tb);
			// Same-finger scores must exceed 40 and different-finger scores stay under 20 in every
			// format.
			assertTrue(format + ": " + same + " vs " + different, same > 40 && different < 20);
			if (bravira == null) {
				bravira = ta1;
			} else {
				// The first format's template is kept and verified against each later format's a2
				// template, so cross-format matching must also exceed 40.
				assertTrue(handle.templateVerify(DEBTemplateFormat.BRAVIRA, bravira, format, ta2) > 40);
			}
		}
		assertError(-33, () -> handle.templateExtract(a1, DEBTemplateFormat.FOREIGN));
		assertError(-33, () -> handle.templateVerify(DEBTemplateFormat.FOREIGN, a1, DEBTemplateFormat.BRAVIRA, a1));
		// A 30-byte zero ISO template is refused with -26.
		assertError(-26, () -> handle.templateVerify(DEBTemplateFormat.BRAVIRA, handle.templateExtract(a1, 0), DEBTemplateFormat.ISO, new byte[30]));
		// Bytes 14 and 15 of the 40-byte bitmap header hold the bit count; claiming 24 bits makes
		// extraction fail with -12.
		a1[14] = 24;
		assertError(-12, () -> handle.templateExtract(a1, DEBTemplateFormat.BRAVIRA));
	}

	@Test
	public void setsAndGetsProperties() throws Exception {
		EmbeddedBiometricsHandle handle = open();
		assertArrayEquals(new int[] {100, 101, 102, 103}, handle.getProperties());
		DEBCaptureInfo info = new DEBCaptureInfo();
		StandIn.placeFinger(scanner, Fingers.finger(1, 300, 400));
		handle.scannerCapture(buffer(handle), info);
		// With fake detection off the capture reports a fake score of -1; once it is turned on, 0.
		assertEquals(-1, info.getFakeScore());

		assertEquals(0, handle.getProperty(DEBProperty.SCANNER_GET_FAKE_DETECTION));
		handle.setProperty(DEBProperty.SCANNER_SET_FAKE_DETECTION, 1);
		handle.setProperty(DEBProperty.SCANNER_SET_MASK, 5);
		assertEquals(1, handle.getProperty(DEBProperty.SCANNER_GET_FAKE_DETECTION));
		assertEquals(5, handle.getProperty(DEBProperty.SCANNER_GET_MASK));
		handle.scannerCapture(buffer(handle), info);
		assertEquals(0, info.getFakeScore());

		// Setting through a GET id gives -47, reading through a SET id gives -48, and ids outside
		// 100 to 103 give -206.
		assertError(-47, () -> handle.setProperty(DEBProperty.SCANNER_GET_MASK, 1));
		assertError(-48, () -> handle.getProperty(DEBProperty.SCANNER_SET_MASK));
		assertError(-206, () -> handle.getProperty(99));
		assertError(-206, () -> handle.setProperty(104, 1));
	}
}
