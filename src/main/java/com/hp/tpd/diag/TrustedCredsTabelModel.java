/*
 * Supplies a Swing table with one row per trusted credential record read from the lockbox, in
 * eleven fixed columns. The list is read at construction and read again on every
 * fireTableDataChanged call; a LockBoxException leaves an empty list. getCredentials exposes the
 * list so a caller can map a selected row index to its record.
 */
package com.hp.tpd.diag;

import com.hp.tpd.share.CredentialUtils;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TrustedCredsTabelModel extends AbstractTableModel
{
	/**
	 * Never null after construction; replaced as a whole on each reload.
	 */
	private List<TPDTrustedCredentials> creds;


	public TrustedCredsTabelModel()
	{
		loadCredentials();
	}


	public void loadCredentials()
	{
		try
		{
			this.creds = CredentialUtils.getFromLockBox();
		}
		catch (LockBoxException ex)
		{
			ex.printStackTrace();
			// The empty list makes the table show no rows instead of failing on a null list.
			this.creds = Collections.emptyList();
		}
	}

	
	public List<TPDTrustedCredentials> getCredentials()
	{
		return this.creds;
	}

	public int getRowCount()
	{
		return creds.size();
	}


	public int getColumnCount()
	{
		// Must match the cases 0 to 10 in getValueAt and getColumnName.
		return 11;
	}


	public Object getValueAt(int row, int column)
	{
		TPDTrustedCredentials cred = this.creds.get(row);
		switch ( column )
		{
			case 0:
				return cred.getSystemAddress();
			case 1:
				return cred.getHostName();
			case 2:
				return cred.getIpAddress();
			case 3:
				return cred.getPort();
			case 4:
				return cred.getUserName();
			case 5:
				return cred.getPassword();
			case 6:
				// State values are shown as localized text.
				return cred.getConnectionState().toLocalizedString();
			case 7:
				return cred.getConnectionDetailState().toLocalizedString();
			case 8:
				// Timestamps are rendered as ISO date-time strings through LocalizedCalendar.
				return new LocalizedCalendar(cred.getLastConnect()).getIsoDatetime();
			case 9:
				return new LocalizedCalendar(cred.getLastDisconnect()).getIsoDatetime();
			case 10:
				return new LocalizedCalendar(cred.getLastUpdated()).getIsoDatetime();
			default:
			{
				// Any column outside 0 to 10 fails.
				throw new RuntimeException("Invalid column value");
			}
		}
	}


	public String getColumnName(int column)
	{
		switch ( column )
		{
			case 0:
				return "System Address";
			case 1:
				return "Host Name";
			case 2:
				return "IP Address";
			case 3:
				return "Port";
			case 4:
				return "Username";
			case 5:
				return "Password";
			case 6:
				return "Connection State";
			case 7:
				return "Connection Detail";
			case 8:
				return "Last Connected";
			case 9:
				return "Last Disconnected";
			case 10:
				return "Last Updated";
			default:
			{
				throw new RuntimeException("Invalid column value");
			}
		}
	}


	@Override
	public void fireTableDataChanged()
	{
		// Listeners are notified first, and then the list is replaced by a fresh read from the
		// lockbox.
		super.fireTableDataChanged();
		loadCredentials();
	}

}
