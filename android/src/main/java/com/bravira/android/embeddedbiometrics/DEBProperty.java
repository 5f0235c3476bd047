/*
 * Property indices for the handle's getProperty and setProperty, paired as GET/SET codes.
 */
package com.bravira.android.embeddedbiometrics;

public interface DEBProperty {
	
	int SCANNER_GET_FAKE_DETECTION = 100;

	int SCANNER_SET_FAKE_DETECTION = 101;
	
	int SCANNER_GET_MASK = 102;
	
	int SCANNER_SET_MASK = 103;
}
