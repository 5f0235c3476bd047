/*
 * Width and height pair, set only by the protected constructor; scannerGetImageSize returns one.
 */
package com.bravira.android.embeddedbiometrics;

public class DEBImageSize {
	
	private int width = 0;
	public int getWidth() {
		return width;
	}

	private int height = 0;
	public int getHeight() {
		return height;
	}
	
	protected DEBImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
