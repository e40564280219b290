package com.hp.tpd.share.security;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;

/**
 * Stand-in for the console's shared library: the local admin name, and the password keyed by that
 * name, kept in the instance's lockbox.
 */
public class SecurityConfig
{
	private static final String ADMIN_NAME = "local_admin_name";
	private static final String ADMIN_PASSWORD = "local_admin_password_";


	public static String getLocalAdminName() throws BaseException
	{
		return get(ADMIN_NAME);
	}


	public static void setLocalAdminName(String name) throws BaseException
	{
		put(ADMIN_NAME, name);
	}


	public static String getLocalAdminPassword(String name) throws BaseException
	{
		return get(ADMIN_PASSWORD + name);
	}


	public static void setLocalAdminPassword(String name, String password) throws BaseException
	{
		put(ADMIN_PASSWORD + name, password);
	}


	private static String get(String key) throws BaseException
	{
		try
		{
			LockBox<String> box = LockBoxFactory.getInstance("lockbox");
			return box.get(key);
		}
		catch (LockBoxException ex)
		{
			throw new BaseException(ex.getMessage(), ex);
		}
	}


	private static void put(String key, String value) throws BaseException
	{
		try
		{
			LockBox<String> box = LockBoxFactory.getInstance("lockbox");
			box.put(key, value);
		}
		catch (LockBoxException ex)
		{
			throw new BaseException(ex.getMessage(), ex);
		}
	}
}
