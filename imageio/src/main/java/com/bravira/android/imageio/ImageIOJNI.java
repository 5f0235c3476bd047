package com.bravira.android.imageio;

/**
 * Package-private, so callers go through ImageIOSDK, which loads the libraries these methods need.
 */
class ImageIOJNI {

	protected static native void Initialize() throws ImageIOException;
	protected static native void Uninitialize() throws ImageIOException;
	/**
	 * compressionParameters is normally built by ImageIOFormat.compressionParameter.
	 */
	protected static native byte[] ConvertImage(byte[] data, int format, String compressionParameters) throws ImageIOException;

	/**
	 * Get the error description string
	 * 
	 * @param errorCode
	 * @return A String with the error description
	 * 
	 * @throws ImageIOException
	 */	
	protected static native String GetErrorDescription(long errorCode) throws ImageIOException;
	
	/**
	 * Get the version as String
	 * 
	 * @return The SDK version as String
	 * @throws ImageIOException
	 */
	protected static native String GetVersionA() throws ImageIOException;	
	
}
