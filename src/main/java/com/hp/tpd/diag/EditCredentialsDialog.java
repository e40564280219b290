/*
 * Builds a two-row form of label and text field above a right-aligned OK and Cancel bar. Both
 * buttons only hide the dialog, and OK first sets okClicked. Because the dialog is modal, the
 * caller's setVisible(true) returns after either button. The caller then reads wasOkClicked,
 * getUsername and getPassword, in that order of meaning: the field values count only when OK was
 * clicked.
 */
package com.hp.tpd.diag;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal editor of a user name and password with OK and Cancel. The owner reads wasOkClicked() and
 * the edited values after it closes.
 */
@SuppressWarnings("serial")
public class EditCredentialsDialog extends JDialog
{

	private final JPanel contentPanel = new JPanel();
	private JTextField textUsername;
	private JTextField textPassword;
	/**
	 * Starts false and only OK sets it; nothing resets it. Cancel or closing the window leaves it
	 * false.
	 */
	private boolean okClicked;


	public EditCredentialsDialog(Window owner, File rootDir, int lockboxVersion, String username, String password)
	{
		// Modal, so the caller's setVisible blocks until the dialog closes.
		super(owner, DEFAULT_MODALITY_TYPE);
		setTitle("Edit Credentials");
		// The dialog has a fixed 420 by 150 pixel size at screen position 150,150, and pack() is
		// not called, so the size does not follow the content.
		setBounds(150, 150, 420, 150);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 0, the labels, gets no spare width and column 1, the fields, gets all of it, so
		// the fields stretch when the dialog is resized.
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0};
		contentPanel.setLayout(gbl_contentPanel);
		
		JLabel lblUsername = new JLabel("Username");
		GridBagConstraints gbc_lblUsername = new GridBagConstraints();
		gbc_lblUsername.anchor = GridBagConstraints.WEST;
		// Gives a 5-pixel gap below the first row and to the right of the labels; the second row
		// has no bottom gap.
		gbc_lblUsername.insets = new Insets(0, 0, 5, 5);
		gbc_lblUsername.gridx = 0;
		gbc_lblUsername.gridy = 0;
		contentPanel.add(lblUsername, gbc_lblUsername);
		
		textUsername = new JTextField(username);
		// Lockbox version 0 keeps only the password, so there the name is shown but not edited.
		textUsername.setEditable(lockboxVersion != 0);
		GridBagConstraints gbc_textUsername = new GridBagConstraints();
		gbc_textUsername.fill = GridBagConstraints.HORIZONTAL;
		gbc_textUsername.insets = new Insets(0, 0, 5, 0);
		gbc_textUsername.gridx = 1;
		gbc_textUsername.gridy = 0;
		contentPanel.add(textUsername, gbc_textUsername);
		
		JLabel lblPassword = new JLabel("Password");
		GridBagConstraints gbc_lblPassword = new GridBagConstraints();
		gbc_lblPassword.anchor = GridBagConstraints.WEST;
		gbc_lblPassword.insets = new Insets(0, 0, 0, 5);
		gbc_lblPassword.gridx = 0;
		gbc_lblPassword.gridy = 1;
		contentPanel.add(lblPassword, gbc_lblPassword);
		
		textPassword = new JTextField(password);
		GridBagConstraints gbc_textPassword = new GridBagConstraints();
		gbc_textPassword.fill = GridBagConstraints.HORIZONTAL;
		gbc_textPassword.gridx = 1;
		gbc_textPassword.gridy = 1;
		contentPanel.add(textPassword, gbc_textPassword);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before hiding, so it is already true when the caller's blocked
				// setVisible(true) returns.
				okClicked = true;
				// This calls any subclass override of setVisible with false, as in
				// EditArrayDialog.
				setVisible(false);
			}
		});
		buttonPane.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttonPane.add(cancelButton);
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
	}


	public boolean wasOkClicked()
	{
		return this.okClicked;
	}


	public String getUsername()
	{
		return this.textUsername.getText();
	}


	/**
	 * Cancel does not restore the fields, so after Cancel both getters can return edited text that
	 * should be ignored.
	 */
	public String getPassword()
	{
		return this.textPassword.getText();
	}
}
