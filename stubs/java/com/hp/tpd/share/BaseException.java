package com.hp.tpd.share;

/**
 * Stand-in for the console's shared library: the failure of a server or security setting.
 */
@SuppressWarnings("serial")
public class BaseException extends Exception
{
	public BaseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
