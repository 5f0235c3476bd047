/*
 * Carries a numeric error code and message for failed image operations.
 */
package com.bravira.android.imageio;

import com.bravira.common.exception.BraviraException;

public class ImageIOException extends BraviraException {

	protected ImageIOException(long errorCode, String message) {
		super(errorCode, message);
	}

}
