/*
 * Loads the native libraries and wraps the global JNI calls behind an Initialized/Uninitialized
 * state. The constructor chooses the library directory, creates the USB manager and loads every
 * library from that path. After that, callers request USB permissions, call initialize, query
 * devices and open handles. uninitialize always frees USB resources, and it frees the native SDK
 * only if it was initialized. Methods that touch the state are synchronized on the instance.
 */
package com.bravira.android.embeddedbiometrics;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bravira.android.usb.IUSBPermission;
import com.bravira.android.usb.USBManager;
import com.bravira.common.exception.ErrorCodes;

import java.io.File;

public final class EmbeddedBiometricsSDK {
    
    /**
     * Only initialize and uninitialize change this. Initialized is set only after DEBInitialize
     * returns without throwing.
     */
    private SdkState state = SdkState.Uninitialized;
    private String libraryPath;
    private USBManager usbManager = null;
    private Activity activity = null;
    
    public EmbeddedBiometricsSDK(Activity activityToUse) throws EmbeddedBiometricsException {
        if (activityToUse == null) {
            throw new IllegalArgumentException("Parent activity must not be null");
        }
        activity = activityToUse;
        
        // Get the lib directory of the application
        String packageLib;
        try {
            packageLib = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    0).applicationInfo.dataDir + "/lib/";
        } catch (PackageManager.NameNotFoundException e) {
            packageLib = null;
        }

        // First, we try the unaltered lib directory
        File checkFile = new File(packageLib + "libdermalogembeddedbiometrics.arm-linux-androideabi-gcc.Release.32.so");
        // The presence of the main JNI library file decides the directory. If the app bundles it,
        // every library loads from the app's directory; otherwise all of them come from the SDK
        // package.
        if (checkFile.exists()) {
            libraryPath = packageLib;
        } else {
            // Otherwise use the lib directory of the SDK package
            PackageInfo pkgInfoSDK = findPackageInfo("com.bravira.android.embeddedbiometrics");

            // findPackageInfo throws rather than returning null, so a missing SDK package ends the
            // constructor here, outside the catch below.
            libraryPath = pkgInfoSDK.applicationInfo.dataDir + "/lib/";
        }
        
        try {
            // Create the USBManager instance.
            usbManager = USBManager.getInstance(activity, libraryPath);
            
            // Must run after libraryPath is set, because every loadLibrary call builds its path
            // from it.
            loadNativeLibraries();
        } catch (Throwable t) {
            // Catches Throwable, so an UnsatisfiedLinkError from System.load is also reported as
            // FPC_ERROR_INTERNAL with the original message.
            throw new EmbeddedBiometricsException(ErrorCodes.FPC_ERROR_INTERNAL, t.getMessage());
        }
    }
    
    /**
     * Requests the permissions for connected USB devices.
     * @param usbPermissionListener The listener that will receive the callback with the results of the operation.
     * @see IUSBPermission
     * @throws EmbeddedBiometricsException
     */
    public final synchronized void requestUSBPermissions(IUSBPermission usbPermissionListener) throws EmbeddedBiometricsException {
        if (usbPermissionListener == null) {
            throw new EmbeddedBiometricsException(ErrorCodes.FPC_ERROR_BAD_POINTER, "DevicePermissionsListener must not be null");
        }
        
        this.usbManager.requestPermissions(usbPermissionListener);
    }
    
    /**
     * Initializes the SDK and makes it ready for use.
     * @throws EmbeddedBiometricsException
     */
    public final synchronized void initialize() throws EmbeddedBiometricsException {
        // Calls are no-ops once initialized, so DEBInitialize runs at most once per initialized
        // period.
        if (state == SdkState.Initialized) {
            return;
        }
        
        try {
            EmbeddedBiometricsJNI.DEBInitialize();
            
            state = SdkState.Initialized;
        } catch (EmbeddedBiometricsException e) {
            // On failure the state stays Uninitialized and the exception propagates unchanged, so
            // a later initialize retries DEBInitialize.
            state = SdkState.Uninitialized;
            throw e;
        }
    }
    
    public final synchronized boolean isInitialized() {
        if (state == SdkState.Initialized) {
            return true;
        }
        
        return false;
    }
    
    public final synchronized void uninitialize() throws EmbeddedBiometricsException {
        // Read before the state is reset on the next line; otherwise it would always be false.
        boolean wasInitialized = this.isInitialized();
        
        state = SdkState.Uninitialized;
        
        // Free USB resources
        usbManager.onDestroy();
        
        // DEBUninitialize runs only if initialize had succeeded, so a second uninitialize does not
        // repeat it.
        if (wasInitialized) {
            EmbeddedBiometricsJNI.DEBUninitialize();
        }
    }
    
    private void loadLibrary(String library) {
        // System.load needs an absolute path. For example, library "abc" with libraryPath
        // "/data/x/lib/" loads "/data/x/lib/libabc.so".
        System.load(libraryPath + "lib" + library + ".so");
    }
    
    /**
     * Optional libraries load first inside empty catches, so their absence is ignored.
     */
    private synchronized void loadNativeLibraries() throws EmbeddedBiometricsException {
        // Try to load Library for foreign format (APK is needed!)
        try {
            // findPackageInfo throws if the package is absent, and the outer catch swallows that,
            // so this library is simply skipped.
            PackageInfo pkgInfo = findPackageInfo("com.bravira.android.foreignformat");
            // Only a package signed like the SDK package may add native code to this process
            if (pkgInfo != null && activity.getPackageManager().checkSignatures("com.bravira.android.embeddedbiometrics",
                    pkgInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                // Unlike libraryPath, this has no trailing slash, so the load below adds "/lib"
                // itself.
                String packageLib = pkgInfo.applicationInfo.dataDir + "/lib";
                
                String formatConversionLib = "dermalogforeignformat.arm-linux-androideabi-gcc.Release.32";
                
                try {
                    System.load(packageLib + "/lib" + formatConversionLib + ".so");
                } catch (Throwable t) {
                }
            }
        } catch (Exception ex) {
        }
        
        // Try to load Fake Detection library
        try {
            String fakedetectionLib = "dermalogfakefingerdetectionzf1e.arm-linux-androideabi-gcc.Release.32";
            
            this.loadLibrary(fakedetectionLib);
        } catch (Throwable t) {
        }

        // Try to load available Format Conversion DPLs
        
        // ANSI
        
        try {
            // The name already ends in ".dpl", so loadLibrary loads a file ending in ".dpl.so".
            String formatConversionLib = "dermalogformatconversionansi378_2004.arm-linux-androideabi-gcc.Release.32.dpl";
            
            this.loadLibrary(formatConversionLib);
        } catch (Throwable t) {
        }
        
        // Cbeff

        try {
            String formatConversionLib = "dermalogformatconversioncbeff.arm-linux-androideabi-gcc.Release.32.dpl";

            this.loadLibrary(formatConversionLib);
        } catch (Throwable t) {
        }
        
        // Finally, load our Biometric libraries
        
        String fingerCodeLib = "dermalogfingercode3.arm-linux-androideabi-gcc.Release.32";
        // The required libraries have no catch, so a failed load reaches the constructor's catch
        // and aborts construction.
        this.loadLibrary(fingerCodeLib);
        
        String calibrateSdkLib = "dermalogcalibratesdk.arm-linux-androideabi-gcc.Release.32";
        this.loadLibrary(calibrateSdkLib);
        
        // Will load EmbeddedBiometrics JNI lib!!

        String embeddedBiometricsLib = "dermalogembeddedbiometrics.arm-linux-androideabi-gcc.Release.32";
        // The native methods in EmbeddedBiometricsJNI can resolve only from this point on.
        this.loadLibrary(embeddedBiometricsLib);
        
        // Will load EmbeddedBiometricsHelper lib!
        
        String embeddedBiometricsHelperLib = "dermalogembeddedbiometricshelper";
        this.loadLibrary(embeddedBiometricsHelperLib);
    }
    
    public final synchronized DEBDeviceEntry[] queryDevices() throws EmbeddedBiometricsException {
        return EmbeddedBiometricsJNI.DEBQueryDevices();
    }
    
    public final synchronized EmbeddedBiometricsHandle open(DEBDeviceEntry deviceToOpen) throws EmbeddedBiometricsException {
        // The SDK keeps no reference to the new handle, and uninitialize does not touch it, so
        // only its dispose destroys it.
        return new EmbeddedBiometricsHandle(EmbeddedBiometricsJNI.DEBCreateHandle(deviceToOpen));
    }
    
    public final String getErrorDescription(long errorCode) throws EmbeddedBiometricsException {
        return EmbeddedBiometricsJNI.DEBGetErrorDescription(errorCode);
    }
    
    public final String getVersion() throws EmbeddedBiometricsException {
        return EmbeddedBiometricsJNI.DEBGetVersion();
    }
    
    public final String getPackageVersion() throws EmbeddedBiometricsException {
        PackageInfo pkgInfo = findPackageInfo("com.bravira.android.embeddedbiometrics");
        
        return pkgInfo.versionName;
    }
    
    private PackageInfo findPackageInfo(String packageNameToFind) throws EmbeddedBiometricsException {
        try {
            PackageInfo pkgInfo = activity.getPackageManager().getPackageInfo(
                    packageNameToFind, 0);
            // A null result is treated like a missing package, so callers always get a PackageInfo
            // or an exception.
            if (pkgInfo == null) {
                throw new EmbeddedBiometricsException(ErrorCodes.FPC_ERROR_INTERNAL, "Unable to find package: "
                        + packageNameToFind);
            }
            
            return pkgInfo;
        } catch (PackageManager.NameNotFoundException e) {
            throw new EmbeddedBiometricsException(ErrorCodes.FPC_ERROR_INTERNAL, "Unable to find package: " + packageNameToFind);
        }
    }
}
