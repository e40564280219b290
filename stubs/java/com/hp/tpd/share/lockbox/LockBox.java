package com.hp.tpd.share.lockbox;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the console's shared library: values kept under keys in a directory, one file per
 * key, each written as plain text by the JDK's XMLEncoder.
 */
public class LockBox<T>
{
	private final File dir;


	public LockBox(File dir)
	{
		this.dir = dir;
	}


	/**
	 * The value stored under key, or null where there is none.
	 */
	@SuppressWarnings("unchecked")
	public T get(String key) throws LockBoxException
	{
		File file = new File(dir, key);
		if ( !file.isFile() )
		{
			return null;
		}
		try (XMLDecoder in = new XMLDecoder(new FileInputStream(file)))
		{
			return (T) in.readObject();
		}
		catch (IOException | RuntimeException ex)
		{
			throw new LockBoxException("Cannot read lockbox entry " + file, ex);
		}
	}


	public void put(String key, T value) throws LockBoxException
	{
		try (XMLEncoder out = new XMLEncoder(new FileOutputStream(new File(dir, key))))
		{
			out.writeObject(value);
		}
		catch (IOException ex)
		{
			throw new LockBoxException("Cannot write lockbox entry " + key, ex);
		}
	}


	public void remove(String key) throws LockBoxException
	{
		if ( !new File(dir, key).delete() )
		{
			throw new LockBoxException("Cannot remove lockbox entry " + key, null);
		}
	}


	/**
	 * Every stored value, in the order of their keys.
	 */
	public List<T> values() throws LockBoxException
	{
		String[] keys = dir.list();
		if ( keys == null )
		{
			throw new LockBoxException("Cannot read lockbox " + dir, null);
		}
		Arrays.sort(keys);
		List<T> values = new ArrayList<T>();
		for (String key : keys)
		{
			values.add(get(key));
		}
		return values;
	}
}
