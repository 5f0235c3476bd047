/*
 * SDK failure type carrying a numeric error code and a message, which getErrorDescription can turn
 * into text.
 */
package com.bravira.android.embeddedbiometrics;

import com.bravira.common.exception.BraviraException;

public class EmbeddedBiometricsException extends BraviraException {
	
	protected EmbeddedBiometricsException(long errorCode, String message) {
		super(errorCode, message);
	}
}
