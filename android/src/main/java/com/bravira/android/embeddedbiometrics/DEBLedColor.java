/*
 * Color codes for the color argument of scannerSetLed, where OFF is zero.
 */
package com.bravira.android.embeddedbiometrics;

public interface DEBLedColor {

	int OFF = 0x00;
	
	int RED = 0x01;
	
	int GREEN = 0x02;
}
