/*
 * Declares the native entry points that resolve once EmbeddedBiometricsSDK.loadNativeLibraries has
 * loaded the JNI library, so no method here may run before that load succeeds. SDK-wide calls
 * (initialize, device query, handle creation, error text, version) take no handle. Per-device
 * calls take the long that DEBCreateHandle returned as their first argument. The class is
 * package-private with static members, so only the SDK and handle classes reach native code.
 */
package com.bravira.android.embeddedbiometrics;

class EmbeddedBiometricsJNI {

	protected static native void DEBInitialize() throws EmbeddedBiometricsException;

	protected static native void DEBUninitialize() throws EmbeddedBiometricsException;

	protected static native DEBDeviceEntry[] DEBQueryDevices() throws EmbeddedBiometricsException;

	/**
	 * Returns the raw value that EmbeddedBiometricsHandle stores and later passes to
	 * DEBDestroyHandle.
	 */
	protected static native long DEBCreateHandle(DEBDeviceEntry device) throws EmbeddedBiometricsException;

	protected static native long DEBCreateHandleByFileDescriptor(int fd) throws EmbeddedBiometricsException;

	protected static native void DEBDestroyHandle(long handle) throws EmbeddedBiometricsException;

	protected static native void DEBScannerSuspend(long handle, int onOff) throws EmbeddedBiometricsException;

	protected static native DEBImageSize DEBScannerGetImageSize(long handle) throws EmbeddedBiometricsException;

	/**
	 * timeout arrives unchanged from scannerAutoCapture. bmp and captureinfo are passed as object
	 * references, which lets native code fill them.
	 */
	protected static native void DEBScannerAutoCapture(long handle, long timeout, byte[] bmp, DEBCaptureInfo captureinfo) throws EmbeddedBiometricsException;

	protected static native void DEBScannerAutoCaptureCancel(long handle) throws EmbeddedBiometricsException;

	protected static native void DEBScannerCapture(long handle, byte[] bmp, DEBCaptureInfo captureinfo) throws EmbeddedBiometricsException;

	protected static native void DEBScannerSetLED(long handle, int led, int color) throws EmbeddedBiometricsException;

	protected static native int DEBImageNISTQuality(long handle, byte[] bmp) throws EmbeddedBiometricsException;

	protected static native byte[] DEBTemplateExtract(long handle, byte[] bmp, int templateFormat, int processIdentifier) throws EmbeddedBiometricsException;

	protected static native double DEBTemplateVerify(long handle, int templateFormatA, byte[] templateA, int templateFormatB, byte[] templateB) throws EmbeddedBiometricsException;
	
	protected static native int[] DEBGetHandleProperties(long handle);
	
	protected static native void DEBSetHandleProperty(long handle, int index, int value) throws EmbeddedBiometricsException;
	
	protected static native int DEBGetHandleProperty(long handle, int index) throws EmbeddedBiometricsException;

	/**
	 * The long parameter matches the error code type that EmbeddedBiometricsException carries.
	 */
	protected static native String DEBGetErrorDescription(long errorCode) throws EmbeddedBiometricsException;

	protected static native String DEBGetVersion() throws EmbeddedBiometricsException;
}
