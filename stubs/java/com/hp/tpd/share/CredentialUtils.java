package com.hp.tpd.share;

import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the console's shared library: the trusted array credentials among the entries of
 * the instance's lockbox, each stored under its UID.
 */
public class CredentialUtils
{
	public static List<TPDTrustedCredentials> getFromLockBox() throws LockBoxException
	{
		LockBox<Object> box = LockBoxFactory.getInstance("lockbox");
		List<TPDTrustedCredentials> creds = new ArrayList<TPDTrustedCredentials>();
		for (Object value : box.values())
		{
			if ( value instanceof TPDTrustedCredentials )
			{
				creds.add((TPDTrustedCredentials) value);
			}
		}
		return creds;
	}


	public static void saveToLockBox(TPDTrustedCredentials cred) throws LockBoxException
	{
		LockBoxFactory.<TPDTrustedCredentials>getInstance("lockbox").put(cred.getUID(), cred);
	}


	public static void removeFromLockBox(String uid) throws LockBoxException
	{
		LockBoxFactory.getInstance("lockbox").remove(uid);
	}
}
