/*
 * Format codes that tell templateExtract what to produce and tell templateVerify how to read each
 * template.
 */
package com.bravira.android.embeddedbiometrics;

public interface DEBTemplateFormat {

	/* Bravira Default Template */
	int BRAVIRA = 0;
	
	int ISO = 1;
	int ANSI = 2;
	
	/* Foreign Template */
	int FOREIGN = 3;
	
	int ISO19794_2_2005_0006 = 120050006; // Foreign Template - ISO 19794-2 (2005)
}
