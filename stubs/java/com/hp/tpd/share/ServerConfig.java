package com.hp.tpd.share;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for the console's shared library: the settings of the instance that the system
 * property ROOT_PROPERTY names, or of the working directory when it is unset.
 */
public class ServerConfig
{
	public static final String ROOT_PROPERTY = "ssmc.root";


	public static File getInstanceDir()
	{
		return new File(System.getProperty(ROOT_PROPERTY, "."));
	}


	/**
	 * The server.port setting of the instance's data/server.properties.
	 */
	public static int getServerPortAsInteger() throws BaseException
	{
		Properties settings = new Properties();
		try (Reader in = new FileReader(new File(getInstanceDir(), "data/server.properties")))
		{
			settings.load(in);
			return Integer.parseInt(settings.getProperty("server.port"));
		}
		catch (IOException | NumberFormatException ex)
		{
			throw new BaseException("The instance has no valid server.port", ex);
		}
	}
}
