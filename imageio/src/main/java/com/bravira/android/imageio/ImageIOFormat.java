/*
 * Integer codes for output image formats, plus the text of the compression options each format
 * takes when converting.
 */
package com.bravira.android.imageio;

import com.bravira.common.exception.ErrorCodes;

public class ImageIOFormat {
	/** BMP */
	public static final int BMP = 1;
	
	/** PNG */
	public static final int PNG = 2;
	
	/** Jpeg 2000 File (NOT CODESTREAM) */
	public static final int JPEG2000_File = 4;
	
	/** Jpeg 2000 CODESTREAM (NOT full file) */
	public static final int JPEG2000_Codestream = 5;
	
	/** WSQ */
	public static final int WSQ = 6;
	
	/**
	 * BMP and PNG get an empty option string, and any other unknown code throws. JPEG 2000 keeps
	 * the double as given, while WSQ truncates it, so 15.9 gives "Ratio=15".
	 */
	public static String compressionParameter(int format, double compression) throws ImageIOException {
		switch (format) {
		case BMP:
		case PNG:
			return ""; 
		case JPEG2000_File:
		case JPEG2000_Codestream:
		    return "writeresbox=default rate=" + compression;
		case WSQ:
			return "RecoverWSQ=default Ratio=" + (int) compression;
		default:
			throw new ImageIOException(ErrorCodes.FPC_ERROR_FORMAT_NOTSUPPORTED, "Format not supported");				
		}
	}
}
