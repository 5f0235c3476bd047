/*
 * Wraps one native handle made by EmbeddedBiometricsSDK.open. It forwards each scanner, image,
 * template and property operation to the matching static JNI method, with the stored value as the
 * first argument. The handle keeps no other state and nothing in it is synchronized. dispose
 * destroys the native side and resets the value to zero, and any later call passes zero.
 */
package com.bravira.android.embeddedbiometrics;

import java.io.Serializable;

public final class EmbeddedBiometricsHandle implements Serializable {

	/**
	 * Opaque native value; it is zero after a successful dispose.
	 */
	private long nativeHandle = 0L;
	
	protected EmbeddedBiometricsHandle(long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}

	public final void dispose() throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBDestroyHandle(this.nativeHandle);
		
		// Cleared only after DEBDestroyHandle returns, so if that call throws, the field keeps its
		// old value.
		this.nativeHandle = 0L;
	}

	public final void scannerSuspend(int state) throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBScannerSuspend(this.nativeHandle, state);
	}

	public final DEBImageSize scannerGetImageSize() throws EmbeddedBiometricsException {
		return EmbeddedBiometricsJNI.DEBScannerGetImageSize(this.nativeHandle);
	}

	public final void scannerSetLed(int led, int color) throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBScannerSetLED(this.nativeHandle, led, color);
	}

	/**
	 * The caller supplies both the bmp array and the DEBCaptureInfo, and the native call fills
	 * them in. DEBCaptureInfo's flags, such as timeout or cancelled, tell how the capture ended.
	 */
	public final void scannerAutoCapture(long timeout, byte[] bmp, DEBCaptureInfo captureinfo) throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBScannerAutoCapture(this.nativeHandle, timeout, bmp, captureinfo);
	}

	/**
	 * Takes only the handle, and this class does not serialize it against a running
	 * scannerAutoCapture.
	 */
	public final void scannerAutoCaptureCancel() throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBScannerAutoCaptureCancel(this.nativeHandle);
	}

	public final void scannerCapture(byte[] bmp, DEBCaptureInfo captureinfo) throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBScannerCapture(this.nativeHandle, bmp, captureinfo);
	}

	public final int imageNISTQuality(byte[] bmp) throws EmbeddedBiometricsException {
		return EmbeddedBiometricsJNI.DEBImageNISTQuality(this.nativeHandle, bmp);
	}

	/**
	 * Uses processIdentifier 0. For example, templateExtract(bmp, DEBTemplateFormat.ISO) equals
	 * templateExtract(bmp, 1, 0).
	 */
	public final byte[] templateExtract(byte[] bmp, int templateFormat) throws EmbeddedBiometricsException {
		return this.templateExtract(bmp, templateFormat, 0);
	}

	public final byte[] templateExtract(byte[] bmp, int templateFormat, int processIdentifier) throws EmbeddedBiometricsException {
		return EmbeddedBiometricsJNI.DEBTemplateExtract(this.nativeHandle, bmp, templateFormat, processIdentifier);
	}

	/**
	 * Each template carries its own format code, so templates of different formats can be passed
	 * together. The score comes straight from native code.
	 */
	public final double templateVerify(int templateFormatA, byte[] templateA, int templateFormatB, byte[] templateB) throws EmbeddedBiometricsException {
		return EmbeddedBiometricsJNI.DEBTemplateVerify(this.nativeHandle, templateFormatA, templateA, templateFormatB, templateB);
	}
	
	public final int[] getProperties() throws EmbeddedBiometricsException {
		return EmbeddedBiometricsJNI.DEBGetHandleProperties(this.nativeHandle);
	}
	
	public final void setProperty(int index, int value) throws EmbeddedBiometricsException {
		EmbeddedBiometricsJNI.DEBSetHandleProperty(this.nativeHandle, index, value);
	}
	
	public final int getProperty(int index) throws EmbeddedBiometricsException {
		return EmbeddedBiometricsJNI.DEBGetHandleProperty(this.nativeHandle, index);
	}
}
