/*
 * LED index constants passed as the led argument of EmbeddedBiometricsHandle.scannerSetLed.
 */
package com.bravira.android.embeddedbiometrics;

public interface DEBLed {

	int STATUS = 0;
}
