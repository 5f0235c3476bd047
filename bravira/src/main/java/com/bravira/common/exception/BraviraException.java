package com.bravira.common.exception;

/**
 * Special exception that holds an error-code.<br>
 * <br>
 * The error code is an <b>long</b> value.<br>
 */
public class BraviraException extends Exception
{
	/**
	 * Stored as a long so native codes outside the int range pass through unchanged.
	 */
	private long errorCode = 0;

	/**
	 * Create a new instance with the specified message
	 * 
	 * @param message The message for the Exception
	 */
	protected BraviraException(String message)
	{
		super(message);
		this.errorCode = ErrorCodes.FPC_ERROR_UNSPECIFIED_INTERNAL;
	}

	/**
	 * Create a new instance with the specified errorCode
	 * 
	 * @param error The error code
	 */
	protected BraviraException(long error)
	{
		// For example, code -44 gives the message "Error: -44".
		super("Error: " + error);
		this.errorCode = error;
	}

	/**
	 * Create a new instance with the specified error and message
	 * 
	 * @param error The error code
	 * @param message The message for the Exception
	 */
	protected BraviraException(long error, String message)
	{
		super(message);
		this.errorCode = error;
	}

	/**
	 * Returns the errorcode.
	 * 
	 * @return the errorCode
	 */
	public long getError()
	{
		return this.errorCode;
	}
}
