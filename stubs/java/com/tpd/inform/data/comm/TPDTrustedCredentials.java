package com.tpd.inform.data.comm;

/**
 * Stand-in for the console's shared library: the trusted credentials of one storage array and the
 * state of the console's connection to it, a bean that the lockbox stores under its UID. Times are
 * milliseconds since the epoch.
 */
public class TPDTrustedCredentials
{
	/**
	 * Shows an enum constant's name as words, such as "Authentication failed".
	 */
	public interface Localized
	{
		String name();

		default String toLocalizedString()
		{
			String words = name().replace('_', ' ').toLowerCase();
			return Character.toUpperCase(words.charAt(0)) + words.substring(1);
		}
	}

	public enum ConnectionState implements Localized
	{
		CONNECTED, DISCONNECTED
	}

	public enum ConnectionDetailState implements Localized
	{
		NORMAL, AUTHENTICATION_FAILED
	}

	private String UID;
	private String systemAddress;
	private String hostName;
	private String ipAddress;
	private int port;
	private String userName;
	private String password;
	private ConnectionState connectionState;
	private ConnectionDetailState connectionDetailState;
	private long lastConnect;
	private long lastDisconnect;
	private long lastUpdated;


	public String getUID()
	{
		return UID;
	}


	public void setUID(String UID)
	{
		this.UID = UID;
	}


	public String getSystemAddress()
	{
		return systemAddress;
	}


	public void setSystemAddress(String systemAddress)
	{
		this.systemAddress = systemAddress;
	}


	public String getHostName()
	{
		return hostName;
	}


	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}


	public String getIpAddress()
	{
		return ipAddress;
	}


	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}


	public int getPort()
	{
		return port;
	}


	public void setPort(int port)
	{
		this.port = port;
	}


	public String getUserName()
	{
		return userName;
	}


	public void setUserName(String userName)
	{
		this.userName = userName;
	}


	public String getPassword()
	{
		return password;
	}


	public void setPassword(String password)
	{
		this.password = password;
	}


	public ConnectionState getConnectionState()
	{
		return connectionState;
	}


	public void setConnectionState(ConnectionState connectionState)
	{
		this.connectionState = connectionState;
	}


	public ConnectionDetailState getConnectionDetailState()
	{
		return connectionDetailState;
	}


	public void setConnectionDetailState(ConnectionDetailState connectionDetailState)
	{
		this.connectionDetailState = connectionDetailState;
	}


	public long getLastConnect()
	{
		return lastConnect;
	}


	public void setLastConnect(long lastConnect)
	{
		this.lastConnect = lastConnect;
	}


	public long getLastDisconnect()
	{
		return lastDisconnect;
	}


	public void setLastDisconnect(long lastDisconnect)
	{
		this.lastDisconnect = lastDisconnect;
	}


	public long getLastUpdated()
	{
		return lastUpdated;
	}


	public void setLastUpdated(long lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}
}
