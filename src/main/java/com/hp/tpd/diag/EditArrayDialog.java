/*
 * Edits one array's credential by reusing the generic credentials dialog. The constructor fills
 * the fields from the credential. The overridden setVisible blocks while the modal dialog is open,
 * then copies the edited fields back into that same credential object and stores it.
 */
package com.hp.tpd.diag;

import com.hp.tpd.share.CredentialUtils;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.awt.Dialog;

/**
 * Modal editor of one array's user name and password, titled with its host name. OK stores the
 * changed credential in the lockbox under its UID; Cancel stores nothing.
 */
@SuppressWarnings("serial")
public class EditArrayDialog extends EditCredentialsDialog
{
	private final TPDTrustedCredentials cred;


	public EditArrayDialog(Dialog owner, TPDTrustedCredentials cred)
	{
		// Any lockbox version but 0 leaves the user name editable.
		super(owner, null, 1, cred.getUserName(), cred.getPassword());
		this.cred = cred;
		setTitle("Edit Array " + cred.getHostName());
	}


	/**
	 * Showing blocks until the dialog closes; then the credential is stored if OK was clicked.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The OK and Cancel handlers hide the dialog through this override with false. The visible
		// test keeps that hiding call from saving, so the save runs once, after the blocking show
		// returns.
		if ( visible && wasOkClicked() )
		{
			try
			{
				cred.setUserName(getUsername());
				cred.setPassword(getPassword());
				CredentialUtils.saveToLockBox(cred);
			}
			catch (LockBoxException ex)
			{
				// A failed save is only printed. By then the caller's credential object already
				// holds the new name and password.
				ex.printStackTrace();
			}
		}
	}
}
