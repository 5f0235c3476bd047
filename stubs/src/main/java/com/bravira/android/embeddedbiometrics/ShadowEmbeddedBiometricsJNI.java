/*
 * Stand-in, not part of the SDK: the natives of the scanner SDK's library, under Robolectric, on the
 * stand-in scanners of StandIn. See README.
 */
package com.bravira.android.embeddedbiometrics;

import android.hardware.usb.UsbDevice;

import com.bravira.android.standin.StandIn;
import com.bravira.android.standin.StandInBitmap;
import com.bravira.android.usb.USBManager;
import com.bravira.android.usb.USBUtil;
import com.bravira.common.exception.ErrorCodes;
import com.machinezoo.fingerprintio.TemplateFormat;
import com.machinezoo.sourceafis.FingerprintCompatibility;
import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintImageOptions;
import com.machinezoo.sourceafis.FingerprintMatcher;
import com.machinezoo.sourceafis.FingerprintTemplate;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

/** Native code: not instrumented, so it waits on the real clock. */
@DoNotInstrument
@Implements(className = "com.bravira.android.embeddedbiometrics.EmbeddedBiometricsJNI", isInAndroidSdk = false)
public class ShadowEmbeddedBiometricsJNI {

	/** An open scanner. */
	private static final class Scanner {
		final String deviceName;
		boolean suspended;
		boolean cancelled;
		final Map<Integer, Integer> properties = new HashMap<>();

		Scanner(String deviceName) {
			this.deviceName = deviceName;
		}
	}

	private static final int[] PROPERTIES = {
		DEBProperty.SCANNER_GET_FAKE_DETECTION, DEBProperty.SCANNER_SET_FAKE_DETECTION,
		DEBProperty.SCANNER_GET_MASK, DEBProperty.SCANNER_SET_MASK,
	};

	private static boolean initialized = false;
	private static final Map<Long, Scanner> handles = new HashMap<>();
	private static long lastHandle = 0;

	/** Forgets the state of an earlier app process. */
	public static synchronized void reset() {
		initialized = false;
		handles.clear();
	}

	private static EmbeddedBiometricsException error(int code) {
		return new EmbeddedBiometricsException(code, "Error: " + code);
	}

	private static synchronized void checkInitialized() throws EmbeddedBiometricsException {
		if (!initialized) {
			throw error(ErrorCodes.FPC_ERROR_NOT_INITIALIZED);
		}
	}

	private static synchronized Scanner scanner(long handle) throws EmbeddedBiometricsException {
		checkInitialized();
		Scanner scanner = handles.get(handle);
		if (scanner == null) {
			throw error(ErrorCodes.FPC_ERROR_INVALID_HANDLE);
		}
		return scanner;
	}

	private static Scanner activeScanner(long handle) throws EmbeddedBiometricsException {
		Scanner scanner = scanner(handle);
		if (scanner.suspended) {
			throw error(ErrorCodes.FPC_ERROR_INVALID_STATE);
		}
		return scanner;
	}

	@Implementation
	protected static synchronized void DEBInitialize() {
		initialized = true;
	}

	@Implementation
	protected static synchronized void DEBUninitialize() throws EmbeddedBiometricsException {
		checkInitialized();
		reset();
	}

	@Implementation
	protected static DEBDeviceEntry[] DEBQueryDevices() throws EmbeddedBiometricsException {
		checkInitialized();
		List<DEBDeviceEntry> entries = new ArrayList<>();
		for (UsbDevice device : new TreeMap<>(StandIn.usbManager().getDeviceList()).values()) {
			if (USBUtil.isBraviraDevice(device)) {
				int type = USBUtil.isZF1Compatbile(device) ? DEBDeviceEntry.TYPE_ZF1
					: device.getProductId() == USBUtil.PID_LF1 ? DEBDeviceEntry.TYPE_LF1 : DEBDeviceEntry.TYPE_UNKNOWN;
				entries.add(new DEBDeviceEntry(entries.size(), type, device.getDeviceName()));
			}
		}
		return entries.toArray(new DEBDeviceEntry[0]);
	}

	/** Opens the device through the Java callback that the native library calls. */
	@Implementation
	protected static synchronized long DEBCreateHandle(DEBDeviceEntry device) throws EmbeddedBiometricsException {
		checkInitialized();
		if (device == null) {
			throw error(ErrorCodes.FPC_ERROR_BAD_POINTER);
		}
		int fd = ReflectionHelpers.<Integer>callStaticMethod(USBManager.class, "open",
			ReflectionHelpers.ClassParameter.from(String.class, device.getSerial()));
		if (fd < 0) {
			throw new EmbeddedBiometricsException(ErrorCodes.FPC_ERROR_FROM_SYSTEM_FUNCTION, "USBManager.open gave " + fd);
		}
		handles.put(++lastHandle, new Scanner(device.getSerial()));
		return lastHandle;
	}

	@Implementation
	protected static synchronized void DEBDestroyHandle(long handle) throws EmbeddedBiometricsException {
		scanner(handle);
		handles.remove(handle);
	}

	@Implementation
	protected static void DEBScannerSuspend(long handle, int onOff) throws EmbeddedBiometricsException {
		scanner(handle).suspended = onOff != 0;
	}

	@Implementation
	protected static DEBImageSize DEBScannerGetImageSize(long handle) throws EmbeddedBiometricsException {
		scanner(handle);
		return new DEBImageSize(StandIn.WIDTH, StandIn.HEIGHT);
	}

	/** Waits up to timeout ms for a finger, then captures it. */
	@Implementation
	protected static void DEBScannerAutoCapture(long handle, long timeout, byte[] bmp, DEBCaptureInfo captureinfo)
		throws EmbeddedBiometricsException {
		Scanner scanner = activeScanner(handle);
		checkBuffer(bmp);
		long end = System.currentTimeMillis() + timeout;
		BufferedImage finger;
		synchronized (StandIn.class) {
			scanner.cancelled = false;
			while ((finger = StandIn.finger(scanner.deviceName)) == null && !scanner.cancelled
				&& System.currentTimeMillis() < end) {
				try {
					StandIn.class.wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		if (finger != null) {
			capture(scanner, finger, bmp, captureinfo);
		} else {
			setInfo(captureinfo, scanner.cancelled ? DEBCaptureInfo.BIT_CANCELED : DEBCaptureInfo.BIT_TIMEOUT, (byte) -1);
		}
	}

	@Implementation
	protected static void DEBScannerAutoCaptureCancel(long handle) throws EmbeddedBiometricsException {
		Scanner scanner = scanner(handle);
		synchronized (StandIn.class) {
			scanner.cancelled = true;
			StandIn.class.notifyAll();
		}
	}

	@Implementation
	protected static void DEBScannerCapture(long handle, byte[] bmp, DEBCaptureInfo captureinfo) throws EmbeddedBiometricsException {
		Scanner scanner = activeScanner(handle);
		checkBuffer(bmp);
		capture(scanner, StandIn.finger(scanner.deviceName), bmp, captureinfo);
	}

	private static void checkBuffer(byte[] bmp) throws EmbeddedBiometricsException {
		if (bmp == null) {
			throw error(ErrorCodes.FPC_ERROR_BAD_POINTER);
		}
		if (bmp.length < StandInBitmap.size(StandIn.WIDTH, StandIn.HEIGHT)) {
			throw error(ErrorCodes.FPC_ERROR_SIZE_TOO_SMALL);
		}
	}

	/** Writes the frame, blank without a finger, into bmp. */
	private static void capture(Scanner scanner, BufferedImage finger, byte[] bmp, DEBCaptureInfo captureinfo) {
		StandInBitmap.write(finger != null ? finger : StandIn.frame(null), bmp);
		boolean fakeDetection = scanner.properties.getOrDefault(DEBProperty.SCANNER_SET_FAKE_DETECTION, 0) != 0;
		setInfo(captureinfo, finger == null ? 0 : DEBCaptureInfo.BIT_TOUCH | DEBCaptureInfo.BIT_DETECT,
			(byte) (fakeDetection && finger != null ? 0 : -1));
	}

	/** Sets the private fields of the capture info, as the native library does. */
	private static void setInfo(DEBCaptureInfo captureinfo, int infoBits, byte fakeScore) {
		if (captureinfo != null) {
			ReflectionHelpers.setField(captureinfo, "infoBits", infoBits);
			ReflectionHelpers.setField(captureinfo, "fakeScore", fakeScore);
		}
	}

	@Implementation
	protected static void DEBScannerSetLED(long handle, int led, int color) throws EmbeddedBiometricsException {
		scanner(handle);
		if (led != DEBLed.STATUS || (color != DEBLedColor.OFF && color != DEBLedColor.RED && color != DEBLedColor.GREEN)) {
			throw error(ErrorCodes.FPC_ERROR_PARAM_INVALID);
		}
	}

	private static BufferedImage image(byte[] bmp) throws EmbeddedBiometricsException {
		int code = StandInBitmap.check(bmp);
		if (code != ErrorCodes.FPC_SUCCESS) {
			throw error(code);
		}
		return StandInBitmap.read(bmp);
	}

	/**
	 * Not NFIQ: 5 (worst) less one for each fifth of the image's 16x16 blocks whose gray values
	 * spread as ridges and valleys do, so 1 is a frame full of clear ridges.
	 */
	@Implementation
	protected static int DEBImageNISTQuality(long handle, byte[] bmp) throws EmbeddedBiometricsException {
		scanner(handle);
		BufferedImage image = image(bmp);
		byte[] pixels = StandInBitmap.pixels(image);
		int blocks = 0, ridged = 0;
		for (int by = 0; by + 16 <= image.getHeight(); by += 16) {
			for (int bx = 0; bx + 16 <= image.getWidth(); bx += 16) {
				long sum = 0, squares = 0;
				for (int y = by; y < by + 16; y++) {
					for (int x = bx; x < bx + 16; x++) {
						int value = pixels[y * image.getWidth() + x] & 0xff;
						sum += value;
						squares += value * value;
					}
				}
				double mean = sum / 256.0;
				++blocks;
				if (squares / 256.0 - mean * mean > 40 * 40) {
					++ridged;
				}
			}
		}
		return Math.max(1, 5 - (blocks == 0 ? 0 : 5 * ridged / blocks));
	}

	private static TemplateFormat foreignFormat(int templateFormat) throws EmbeddedBiometricsException {
		switch (templateFormat) {
			case DEBTemplateFormat.ISO:
			case DEBTemplateFormat.ISO19794_2_2005_0006:
				return TemplateFormat.ISO_19794_2_2005;
			case DEBTemplateFormat.ANSI:
				return TemplateFormat.ANSI_378_2004;
			default:
				throw error(ErrorCodes.FPC_ERROR_FORMAT_NOTSUPPORTED);
		}
	}

	@Implementation
	protected static byte[] DEBTemplateExtract(long handle, byte[] bmp, int templateFormat, int processIdentifier)
		throws EmbeddedBiometricsException {
		scanner(handle);
		TemplateFormat format = templateFormat == DEBTemplateFormat.BRAVIRA ? null : foreignFormat(templateFormat);
		BufferedImage image = image(bmp);
		FingerprintTemplate template = new FingerprintTemplate(new FingerprintImage(image.getWidth(), image.getHeight(),
			StandInBitmap.pixels(image), new FingerprintImageOptions().dpi(500)));
		// For DEBTemplateFormat.BRAVIRA this gives SourceAFIS's own serialized template, which
		// template() reads back only through the FingerprintTemplate(byte[]) constructor; ISO and
		// ANSI templates come from FingerprintCompatibility's exporters instead.
		return format == null ? template.toByteArray() : FingerprintCompatibility.exportTemplates(format, template);
	}

	private static FingerprintTemplate template(int templateFormat, byte[] template, int badCode) throws EmbeddedBiometricsException {
		if (templateFormat != DEBTemplateFormat.BRAVIRA) {
			foreignFormat(templateFormat);
		}
		if (template == null) {
			throw error(ErrorCodes.FPC_ERROR_TEMPLATE_PTR);
		}
		try {
			// The declared foreign format is only checked for support: importTemplate detects the
			// template's format on its own, so an ANSI template passed as ISO is still read as
			// ANSI here.
			return templateFormat == DEBTemplateFormat.BRAVIRA ? new FingerprintTemplate(template)
				: FingerprintCompatibility.importTemplate(template);
		} catch (RuntimeException e) {
			throw new EmbeddedBiometricsException(badCode, e.getMessage());
		}
	}

	@Implementation
	protected static double DEBTemplateVerify(long handle, int templateFormatA, byte[] templateA, int templateFormatB,
		byte[] templateB) throws EmbeddedBiometricsException {
		scanner(handle);
		FingerprintTemplate a = template(templateFormatA, templateA, ErrorCodes.FPC_ERROR_TEMPLATE1_BAD);
		FingerprintTemplate b = template(templateFormatB, templateB, ErrorCodes.FPC_ERROR_TEMPLATE2_BAD);
		return new FingerprintMatcher(a).match(b);
	}

	@Implementation
	protected static int[] DEBGetHandleProperties(long handle) throws EmbeddedBiometricsException {
		scanner(handle);
		return PROPERTIES.clone();
	}

	/** Each SET_ id is one more than its GET_ id. */
	private static boolean isGet(int index) throws EmbeddedBiometricsException {
		if (index == DEBProperty.SCANNER_GET_FAKE_DETECTION || index == DEBProperty.SCANNER_GET_MASK) {
			return true;
		}
		if (index == DEBProperty.SCANNER_SET_FAKE_DETECTION || index == DEBProperty.SCANNER_SET_MASK) {
			return false;
		}
		throw error(ErrorCodes.FPC_ERROR_PARAM_IS_UNKNOWN);
	}

	@Implementation
	protected static void DEBSetHandleProperty(long handle, int index, int value) throws EmbeddedBiometricsException {
		Scanner scanner = scanner(handle);
		if (isGet(index)) {
			throw error(ErrorCodes.FPC_ERROR_PARAM_IS_READONLY);
		}
		scanner.properties.put(index, value);
	}

	@Implementation
	protected static int DEBGetHandleProperty(long handle, int index) throws EmbeddedBiometricsException {
		Scanner scanner = scanner(handle);
		if (!isGet(index)) {
			throw error(ErrorCodes.FPC_ERROR_PARAM_IS_WRITEONLY);
		}
		return scanner.properties.getOrDefault(index + 1, 0);
	}

	/** The name of the ErrorCodes constant with that value. */
	@Implementation
	protected static String DEBGetErrorDescription(long errorCode) {
		for (Field field : ErrorCodes.class.getFields()) {
			if (ReflectionHelpers.getStaticField(field).equals((int) errorCode)) {
				return field.getName();
			}
		}
		return "Unknown error: " + errorCode;
	}

	@Implementation
	protected static String DEBGetVersion() {
		return StandIn.VERSION;
	}
}
