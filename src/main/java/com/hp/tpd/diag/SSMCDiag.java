/*
 * Shows diagnostic values for an instance directory and lets the user change its admin credentials
 * and trusted credential records. Choosing a folder runs setSSMCRootDir, which checks for a data
 * subfolder, points the shared library at the folder, calls loadSSMCInstance and enables the two
 * dialog buttons. loadSSMCInstance fills the read-only fields with the server port, the count of
 * credential records, the count of files under data/lockbox, the lockbox version and the admin
 * username/password. It also keeps lockboxVersion, username and password in fields, which the
 * credentials dialog receives and updateAdminCredentials uses to pick the storage format. When the
 * arrays dialog reports a deletion, everything is reloaded.
 */
package com.hp.tpd.diag;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.CredentialUtils;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.security.SecurityConfig;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SSMCDiag implements WindowListener
{
	private JFrame frame;
	private JMenu mnFile;
	private JMenuItem mntmOpenSsmcInstance;
	private JPanel panel;
	private JLabel lblServerPort;
	private JTextField textServerPort;
	private JButton btnEditPort;
	private JLabel lblNumArrays;
	private JTextField textNumArrays;
	private JLabel lblEntriesIn;
	private JTextField textNumEntriesLockBox;
	private JButton btnViewArrays;
	/**
	 * Last folder approved in the chooser, set even when that folder is then rejected.
	 */
	private File rootDir;
	/**
	 * Instance folder in use; set only after the data subfolder check passes, so it is non-null
	 * whenever the dialog buttons are enabled.
	 */
	private File ssmcDir;
	/**
	 * Storage format for the admin credentials: 0 keeps only the password, under the lockbox key
	 * "admin"; any other value goes through SecurityConfig.
	 */
	private int lockboxVersion;
	/**
	 * Username and password from the last load or successful update, passed to the credentials
	 * dialog as its starting values.
	 */
	private String username;
	private String password;
	private JLabel lblLockboxVersion;
	private JTextField textLockBoxVersion;
	private JLabel lblAdminCredentials;
	private JTextField textAdminCreds;
	private JButton btnEditCredentials;

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// The frame is built and shown on the Swing event dispatch thread.
		EventQueue.invokeLater( new Runnable()
		{
			public void run()
			{
				try
				{
					SSMCDiag window = new SSMCDiag();
					window.frame.setVisible(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} );
	}

	/**
	 * Create the frame.
	 */
	public SSMCDiag()
	{	
		initialize();
		// Must follow initialize, since setSSMCRootDir fills the text fields and uses the frame as
		// dialog parent; if the working directory has no data folder, an error is shown and the
		// buttons stay disabled.
		setSSMCRootDir(new File("."));
	}


	/**
	 * Initialize the contents of the frame.
	 */
	@SuppressWarnings("serial")
	private void initialize()
	{
		frame = new JFrame();
		frame.setBounds(100, 100, 605, 420);
		// Closing the main window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		
		mnFile = new JMenu("File");
		mnFile.setMnemonic('F');
		menuBar.add(mnFile);
		
		mntmOpenSsmcInstance = new JMenuItem("Open SSMC Instance");
		mntmOpenSsmcInstance.addActionListener( new ActionListener()
		{	
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fc = new JFileChooser(new File("."));
				// Only folders can be picked, since the instance is identified by its root
				// directory.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int retval = fc.showOpenDialog(frame);
				if (retval == JFileChooser.APPROVE_OPTION)
				{
					rootDir = fc.getSelectedFile();
					// A folder without a data subfolder is rejected here, and the previously
					// loaded instance stays active.
					setSSMCRootDir(rootDir);
				}
			}
		});
		mnFile.add(mntmOpenSsmcInstance);
		
		panel = new JPanel();
		frame.getContentPane().add(panel, BorderLayout.NORTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		// Three columns (label, value, button); the first two share spare width equally while the
		// button column keeps its preferred size.
		gbl_panel.columnWeights = new double[]{1.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		textServerPort = new JTextField();
		textServerPort.setEditable(false);
		GridBagConstraints gbc_textServerPort = new GridBagConstraints();
		gbc_textServerPort.fill = GridBagConstraints.BOTH;
		gbc_textServerPort.weightx = 1.0;
		gbc_textServerPort.insets = new Insets(0, 0, 5, 5);
		// Rows are fixed by gridy, not add order: port 0, entry count 1, version 2, admin
		// credentials 3, array count 4.
		gbc_textServerPort.gridx = 1;
		gbc_textServerPort.gridy = 0;
		panel.add(textServerPort, gbc_textServerPort);
		textServerPort.setColumns(10);
		
		lblServerPort = new JLabel("Server Port");
		GridBagConstraints gbc_lblServerPort = new GridBagConstraints();
		gbc_lblServerPort.anchor = GridBagConstraints.WEST;
		gbc_lblServerPort.insets = new Insets(0, 0, 5, 5);
		gbc_lblServerPort.gridx = 0;
		gbc_lblServerPort.gridy = 0;
		panel.add(lblServerPort, gbc_lblServerPort);
		
		btnEditPort = new JButton("Edit Port");
		btnEditPort.setEnabled(false);
		GridBagConstraints gbc_btnEditPort = new GridBagConstraints();
		gbc_btnEditPort.insets = new Insets(0, 0, 5, 0);
		gbc_btnEditPort.gridx = 2;
		gbc_btnEditPort.gridy = 0;
		panel.add(btnEditPort, gbc_btnEditPort);
		
		lblLockboxVersion = new JLabel("LockBox Version");
		GridBagConstraints gbc_lblLockboxVersion = new GridBagConstraints();
		gbc_lblLockboxVersion.anchor = GridBagConstraints.WEST;
		gbc_lblLockboxVersion.insets = new Insets(0, 0, 5, 5);
		gbc_lblLockboxVersion.gridx = 0;
		gbc_lblLockboxVersion.gridy = 2;
		panel.add(lblLockboxVersion, gbc_lblLockboxVersion);
		
		textLockBoxVersion = new JTextField();
		textLockBoxVersion.setEditable(false);
		GridBagConstraints gbc_textLockBoxVersion = new GridBagConstraints();
		gbc_textLockBoxVersion.insets = new Insets(0, 0, 5, 5);
		gbc_textLockBoxVersion.fill = GridBagConstraints.HORIZONTAL;
		gbc_textLockBoxVersion.gridx = 1;
		gbc_textLockBoxVersion.gridy = 2;
		panel.add(textLockBoxVersion, gbc_textLockBoxVersion);
		textLockBoxVersion.setColumns(10);
		
		lblEntriesIn = new JLabel("# Entries in LockBox");
		GridBagConstraints gbc_lblEntriesIn = new GridBagConstraints();
		gbc_lblEntriesIn.anchor = GridBagConstraints.WEST;
		gbc_lblEntriesIn.insets = new Insets(0, 0, 5, 5);
		gbc_lblEntriesIn.gridx = 0;
		gbc_lblEntriesIn.gridy = 1;
		panel.add(lblEntriesIn, gbc_lblEntriesIn);
		
		textNumEntriesLockBox = new JTextField();
		textNumEntriesLockBox.setEditable(false);
		GridBagConstraints gbc_textNumEntriesLockBox = new GridBagConstraints();
		gbc_textNumEntriesLockBox.insets = new Insets(0, 0, 5, 5);
		gbc_textNumEntriesLockBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_textNumEntriesLockBox.gridx = 1;
		gbc_textNumEntriesLockBox.gridy = 1;
		panel.add(textNumEntriesLockBox, gbc_textNumEntriesLockBox);
		textNumEntriesLockBox.setColumns(10);
		
		lblAdminCredentials = new JLabel("Admin Credentials");
		GridBagConstraints gbc_lblAdminCredentials = new GridBagConstraints();
		gbc_lblAdminCredentials.anchor = GridBagConstraints.WEST;
		gbc_lblAdminCredentials.insets = new Insets(0, 0, 5, 5);
		gbc_lblAdminCredentials.gridx = 0;
		gbc_lblAdminCredentials.gridy = 3;
		panel.add(lblAdminCredentials, gbc_lblAdminCredentials);
		
		textAdminCreds = new JTextField();
		textAdminCreds.setEditable(false);
		GridBagConstraints gbc_textAdminCreds = new GridBagConstraints();
		gbc_textAdminCreds.insets = new Insets(0, 0, 5, 5);
		gbc_textAdminCreds.fill = GridBagConstraints.HORIZONTAL;
		gbc_textAdminCreds.gridx = 1;
		gbc_textAdminCreds.gridy = 3;
		panel.add(textAdminCreds, gbc_textAdminCreds);
		textAdminCreds.setColumns(10);
		
		btnEditCredentials = new JButton("Edit Credentials");
		btnEditCredentials.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog starts from the values of the last load or update.
				EditCredentialsDialog dlg = new EditCredentialsDialog(frame, ssmcDir, lockboxVersion, username, password);
				dlg.setVisible(true);
				if ( dlg.wasOkClicked() ) {
					// Credentials are written only when the user confirmed with OK.
					updateAdminCredentials(dlg.getUsername(), dlg.getPassword());
				}
			}
		});
		// Stays disabled until enableControls(true) runs after a valid instance folder is chosen.
		btnEditCredentials.setEnabled(false);
		GridBagConstraints gbc_btnEditCredentials = new GridBagConstraints();
		gbc_btnEditCredentials.insets = new Insets(0, 0, 5, 0);
		gbc_btnEditCredentials.gridx = 2;
		gbc_btnEditCredentials.gridy = 3;
		panel.add(btnEditCredentials, gbc_btnEditCredentials);
		
		lblNumArrays = new JLabel("# Arrays in LockBox");
		GridBagConstraints gbc_lblNumArrays = new GridBagConstraints();
		gbc_lblNumArrays.anchor = GridBagConstraints.WEST;
		gbc_lblNumArrays.insets = new Insets(0, 0, 0, 5);
		gbc_lblNumArrays.gridx = 0;
		gbc_lblNumArrays.gridy = 4;
		panel.add(lblNumArrays, gbc_lblNumArrays);
		
		textNumArrays = new JTextField();
		textNumArrays.setEditable(false);
		GridBagConstraints gbc_textNumArrays = new GridBagConstraints();
		gbc_textNumArrays.insets = new Insets(0, 0, 0, 5);
		gbc_textNumArrays.fill = GridBagConstraints.HORIZONTAL;
		gbc_textNumArrays.gridx = 1;
		gbc_textNumArrays.gridy = 4;
		panel.add(textNumArrays, gbc_textNumArrays);
		textNumArrays.setColumns(10);
		
		btnViewArrays = new JButton("View Arrays");
		btnViewArrays.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// ViewArraysDialog is modal, so setVisible blocks until it closes;
				// reloadSSMCInstance then returns true only if a record was deleted.
				ViewArraysDialog dlg = new ViewArraysDialog(frame, ssmcDir);
				dlg.setVisible(true);
				if ( dlg.reloadSSMCInstance() )
				{
					loadSSMCInstance();
				}
			}
		});
		btnViewArrays.setEnabled(false);
		GridBagConstraints gbc_btnViewArrays = new GridBagConstraints();
		gbc_btnViewArrays.gridx = 2;
		gbc_btnViewArrays.gridy = 4;
		panel.add(btnViewArrays, gbc_btnViewArrays);
	}


	/**
	 * Stores new admin credentials in the format of the loaded lockbox version. The fields and the
	 * text field change only on success; a failure is shown in an error dialog.
	 */
	protected void updateAdminCredentials(String username, String password)
	{
		try
		{
			LockBox<String> box = LockBoxFactory.getInstance("lockbox");
			// Version 0 stores just the password under "admin" and ignores the username; later
			// versions store the name first, then the password for that name.
			if ( lockboxVersion == 0) {
				box.put("admin", password);
			}
			else {
				SecurityConfig.setLocalAdminName(username);
				SecurityConfig.setLocalAdminPassword(username, password);
			}
			// Reached only if storing threw nothing, so fields and display never show credentials
			// that failed to save.
			this.username = username;
			this.password = password;
			// On version 0 this shows the typed username, while a later reload shows admin, since
			// only the password was stored.
			this.textAdminCreds.setText(username + "/" + password);
		}
		catch (BaseException | LockBoxException ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(frame, "The credentials were not stored: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	private void setSSMCRootDir(File ssmcDir)
	{
		// A folder counts as an instance root only if it has a data subdirectory.
		File dataDir = new File(ssmcDir, "data");
		if ( dataDir.exists() && dataDir.isDirectory() )
		{
			// Both ssmcDir and the system property must be set before loadSSMCInstance, which
			// reads from them.
			this.ssmcDir = ssmcDir;
			// The shared library reads every value from the instance that this setting names.
			System.setProperty(ServerConfig.ROOT_PROPERTY, ssmcDir.getAbsolutePath());
			loadSSMCInstance();
			// Buttons are enabled even if loading partly failed, because loadSSMCInstance catches
			// its own errors.
			enableControls(true);
		}
		else
		{
			JOptionPane.showMessageDialog(frame, "Selected directory is not the root of an SSMC instance", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	

	private void enableControls(boolean enabled)
	{
		this.btnViewArrays.setEnabled(enabled);
		this.btnEditCredentials.setEnabled(enabled);
	}


	/**
	 * Reads each value from the current instance in turn; a BaseException or LockBoxException
	 * stops at the failing step, so later fields keep their old text and only a stack trace is
	 * printed.
	 */
	public void loadSSMCInstance()
	{
		try
		{
			this.textServerPort.setText(Integer.toString( ServerConfig.getServerPortAsInteger()) );
			// Count of trusted credential records the shared library reads from the lockbox.
			textNumArrays.setText(Integer.toString(CredentialUtils.getFromLockBox().size()));
			// This counts every file in data/lockbox, which can differ from the array count above.
			File lockBox = new File(this.ssmcDir, "data/lockbox");
			String [] files = lockBox.list();
			// list() gives null where there is no data/lockbox folder, which holds no entries.
			textNumEntriesLockBox.setText(Integer.toString(files == null ? 0 : files.length));
			
			// The same lockbox is opened twice, as Integer here for the version entry and as
			// String below for the admin password.
			LockBox<Integer> versionBox = LockBoxFactory.getInstance("lockbox");
			Integer versionEntry = versionBox.get("lockbox_version");
			// A missing version entry means the old format, e.g. no entry gives 0 and the password
			// is read from the "admin" key.
			lockboxVersion = (versionEntry == null) ? 0 : versionEntry;
			textLockBoxVersion.setText(Integer.toString(lockboxVersion));
			LockBox<String> lockbox = LockBoxFactory.getInstance("lockbox");
			// These placeholders remain if a lookup below throws.
			username = "<unknown>";
			password = "<unknown>";
			if (lockboxVersion == 0) {
				username = "admin";
				// If the "admin" key is absent this is null, and the field shows "admin/null"
				// through string concatenation.
				password = lockbox.get(username);
			}
			else {
				username = SecurityConfig.getLocalAdminName();
				password = SecurityConfig.getLocalAdminPassword(username);
			}
			textAdminCreds.setText( username +"/" + password);
			
		}
		catch (BaseException | LockBoxException ex)
		{
			// Errors are only printed; no dialog is shown.
			ex.printStackTrace();
		}
	}


	public void windowOpened(WindowEvent e)
	{
	}


	public void windowClosing(WindowEvent e)
	{
	}


	public void windowClosed(WindowEvent e)
	{
		// Ends the JVM with exit status 1.
		System.exit(1);
	}


	public void windowIconified(WindowEvent e)
	{
	}


	public void windowDeiconified(WindowEvent e)
	{
	}


	public void windowActivated(WindowEvent e)
	{
	}


	public void windowDeactivated(WindowEvent e)
	{
	}

}
