package com.hp.tpd.share.lockbox;

import com.hp.tpd.share.ServerConfig;

import java.io.File;

/**
 * Stand-in for the console's shared library: opens the lockbox data/&lt;name&gt; of the current
 * instance.
 */
public class LockBoxFactory
{
	public static <T> LockBox<T> getInstance(String name)
	{
		return new LockBox<T>(new File(ServerConfig.getInstanceDir(), "data/" + name));
	}
}
