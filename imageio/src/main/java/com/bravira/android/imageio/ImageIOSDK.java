/*
 * Loads the native image libraries and exposes image conversion through them. Construction finds
 * library folders from installed package data and loads five libraries in a fixed order.
 * initialize and uninitialize start and stop the native layer, and a flag records which state it
 * is in. The convert, read and write methods turn a numeric compression value into an option
 * string through ImageIOFormat and pass the bytes to the native converter; for files they read
 * before or write after converting.
 */
package com.bravira.android.imageio;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.bravira.common.exception.ErrorCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageIOSDK {

	private Activity activity;
	private boolean initialized = false;
	
	/**
	 * Folder for the image libraries, ending in a slash; if it is null, loadLibrary searches by
	 * name instead.
	 */
	private String libraryDir;
	
	/**
	 * Points libraryDir at the lib folder under the named package's data directory, then loads the
	 * libraries. A missing package ends construction with an ImageIOException.
	 */
	public ImageIOSDK(Activity activity) throws ImageIOException {
		if (activity == null) 
			throw new IllegalArgumentException("Parent activity must not be null");
		
		this.activity = activity;
		
		PackageInfo packageInfo = findPackageInfo("com.bravira.android.imageio");
		libraryDir = packageInfo.applicationInfo.dataDir + "/lib/";
		
		loadNativeLibraries();
	}
	
	/**
	 * A NameNotFoundException and a null result both become the same internal-error
	 * ImageIOException, so callers never get null back.
	 */
	private PackageInfo findPackageInfo(String packageName) throws ImageIOException {
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo == null)
				throw new ImageIOException(ErrorCodes.FPC_ERROR_INTERNAL, "Unable to find package: "+packageName);
		} catch (NameNotFoundException e) {
			throw new ImageIOException(ErrorCodes.FPC_ERROR_INTERNAL, "Unable to find package: "+packageName);
		}
		return packageInfo;
	}
	
	
	/**
	 * Takes the caller's library folder as is, without the null check or package lookup done by
	 * the public constructor.
	 */
	protected ImageIOSDK(Activity activity, String libraryDir) throws ImageIOException {
		this.activity = activity;
		this.libraryDir = libraryDir;
		loadNativeLibraries();
	}
	
	/**
	 * Picks the USB library folder: the app's own lib folder if a known library file exists there,
	 * otherwise the lib folder of another package.
	 */
	private String resolveLibraryDir() throws ImageIOException {
		String activityDir = "";
		try {
			// If the app's own package is not found, the folder stays empty, so the probe below
			// checks a relative path.
			activityDir = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.dataDir + "/lib/";
		} catch (NameNotFoundException e1) {
			/* do nothing */
		}
		
		System.out.println("activityDir "+activityDir);
		File libraryFile = new File(activityDir+"libdermalogembeddedbiometrics.arm-linux-androideabi-gcc.Release.32.so");
		System.out.println("libraryFile "+libraryFile);
		String usbDir;
		if (libraryFile.exists())
			usbDir = activityDir;
		else {
			PackageInfo packageInfo = findPackageInfo("com.bravira.android.embeddedbiometrics");
			usbDir = packageInfo.applicationInfo.dataDir + "/lib/";
		}
		return usbDir;
	}
	
	/**
	 * Libraries load in this fixed order and loading stops at the first failure. Any Throwable,
	 * such as UnsatisfiedLinkError, becomes an ImageIOException carrying its message.
	 */
	private void loadNativeLibraries() throws ImageIOException {
		String usbDir = resolveLibraryDir();
		
		try {
			loadLibrary("gnustl_shared", libraryDir);
			loadLibrary("usb-1.0", usbDir);
			loadLibrary("usb", usbDir);
			loadLibrary("dermalogimageio.arm-linux-androideabi-gcc.Release.32", libraryDir);
			loadLibrary("dermalogimageiohelper", libraryDir);
		} catch (Throwable e) {
			throw new ImageIOException(ErrorCodes.FPC_ERROR_INTERNAL, "Error loading native libraries: "+e.getMessage());
		}
	}
	
	/**
	 * With a folder, this builds a full path: "/data/x/lib/" and "usb" give
	 * "/data/x/lib/libusb.so". The folder must therefore end in a slash.
	 */
	private static void loadLibrary(String name, String libraryDir) {
		if (libraryDir == null) {
			/* Directly use System.loadLibrary */
			System.loadLibrary(name);
		} else {
			/* Path specified, load given path */
			System.load(libraryDir+"lib"+name+".so");
		}
	}	
	
	/**
	 * The flag is set only after the native call returns, so a failed start leaves isInitialized
	 * false.
	 */
	public void initialize() throws ImageIOException {
		ImageIOJNI.Initialize();
		initialized = true;
	}
	
	/**
	 * Skips the native call when not started. If that call throws, the flag stays true.
	 */
	public void uninitialize() throws ImageIOException {
		if (isInitialized()) {
			ImageIOJNI.Uninitialize();
		}
		initialized = false;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public String getVersion() throws ImageIOException {
		return ImageIOJNI.GetVersionA();
	}
	
	/**
	 * Reports this package's version, and fails with -101 if it is missing.
	 */
	public String getPackageVersion() throws ImageIOException {
		return findPackageInfo("com.bravira.android.imageio").versionName;
	}
	
	public byte[] convertImage(byte[] imageData, int dstFormat, String compressionParameters) throws ImageIOException {
		return ImageIOJNI.ConvertImage(imageData, dstFormat, compressionParameters);
	}
	
	public byte[] convertImage(byte[] imageData, int dstFormat, double compression) throws ImageIOException {
		String compressionParameters = ImageIOFormat.compressionParameter(dstFormat, compression);
		return ImageIOJNI.ConvertImage(imageData, dstFormat, compressionParameters);
	}
	
	public byte[] readImage(String fileName, int dstFormat, double compression) throws ImageIOException {
		return readImage(fileName, dstFormat, ImageIOFormat.compressionParameter(dstFormat, compression));
	}
	
	/**
	 * Read image file
	 * This is just an utility method to read and convert at the same time
	 * 
	 * @param fileName Absolute file path
	 * @param dstFormat any static defined format from {@link ImageIOFormat}
	 * @return image data in desired format
	 * @throws ImageIOException
	 */
	public byte[] readImage(String fileName, int dstFormat, String compressionParameters) throws ImageIOException {
		// The checks throw ImageIOException, which is not an IOException, so it passes through the
		// catch unchanged while finally still closes the stream.
		FileInputStream fin = null;
		try {
			if (fileName == null) throw new ImageIOException(ErrorCodes.FPC_ERROR_BAD_POINTER, "fileName must not be null");
			File file = new File(fileName);
			if (!file.exists()) throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, "File not found");
			if (!file.isFile()) throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, "Not a valid file");
			if (!file.canRead()) throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, "File cannot be read");

			fin = new FileInputStream(file);
			// A single read must fill the buffer sized from the file length, and a short read
			// fails. An empty file passes an empty array to conversion.
			byte[] inData = new byte[(int)file.length()];
			if ((fin.read(inData)) != inData.length)
				throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, "File was not read completely");

			return convertImage(inData, dstFormat, compressionParameters);
		} catch (IOException e) {
			throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, e.getMessage());
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {	}
			}
		}
	}
	
	
	public void writeImage(String fileName, byte[] imageData, int dstFormat, double compression) throws ImageIOException {
		writeImage(fileName, imageData, dstFormat, ImageIOFormat.compressionParameter(dstFormat, compression));
	}
	
	/**
	 * Write the image to disk
	 * Just a utility method to convert and write straight to drive.
	 *  
	 * @param fileName the complete filepath where to write the image to
	 * @param imageData the raw image data in any format
	 * @param dstFormat the format, see {@link ImageIOFormat}
	 * @throws ImageIOException
	 */	
	public void writeImage(String fileName, byte[] imageData, int dstFormat, String compressionParameters) throws ImageIOException {		
		// Converting before opening the file means a failed conversion leaves any existing file
		// untouched, because opening the stream truncates it.
		if (fileName == null) throw new ImageIOException(ErrorCodes.FPC_ERROR_BAD_POINTER, "fileName must not be null");
		File file = new File(fileName);
		byte[] converted = convertImage(imageData, dstFormat, compressionParameters);
		
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(file);
			fo.write(converted);
		} catch (IOException e) {
			throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, e.getMessage());
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) { }
			}			
		}
			
	}

}
