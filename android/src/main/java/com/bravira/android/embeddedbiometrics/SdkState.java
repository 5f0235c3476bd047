package com.bravira.android.embeddedbiometrics;

/**
 * This enum is used internally to manage the state of the SDK.
 * @hide
 */
enum SdkState {
    /**
     * The SDK has not been initialized and is therefore in an unusable state.
     */
    Uninitialized,
    
    /**
     * The SDK has been initialized and should be ready to use.
     */
    Initialized
}
