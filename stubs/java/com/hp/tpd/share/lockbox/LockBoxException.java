package com.hp.tpd.share.lockbox;

/**
 * Stand-in for the console's shared library: a lockbox entry that cannot be read, written or
 * removed.
 */
@SuppressWarnings("serial")
public class LockBoxException extends Exception
{
	public LockBoxException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
