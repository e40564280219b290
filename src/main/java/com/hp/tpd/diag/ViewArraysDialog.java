/*
 * Modal dialog listing the trusted credential records in a single-selection table, with Edit and
 * Delete enabled only while a row is selected. Edit opens EditArrayDialog for the selected record,
 * then reloads the model and reselects the same row index. Delete removes the record by UID,
 * reloads, selects the first row and sets a flag the owner reads through reloadSSMCInstance after
 * the dialog closes.
 */
package com.hp.tpd.diag;

import com.hp.tpd.share.CredentialUtils;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ViewArraysDialog extends JDialog
{

	private final JPanel contentPanel = new JPanel();
	/**
	 * Lets the anonymous listeners pass this dialog as a parent, since this inside them is the
	 * listener.
	 */
	private final JDialog thisDlg = this;
	private JTable table;
	JButton btnEdit;
	JButton btnDelete;
	private TrustedCredsTabelModel model;
	/**
	 * False until a delete succeeds, then stays true for the dialog's lifetime.
	 */
	private boolean reloadSSMCInstance;


	public ViewArraysDialog(Frame owner, File rootDir)
	{
		// Modal, so the caller's setVisible call blocks until the dialog is hidden.
		super(owner,true);
		this.model = new TrustedCredsTabelModel();
		setBounds(100, 100, 1500, 460);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		// Both scrollbars are always shown for the wide eleven-column table.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		contentPanel.add(scrollPane);
		
		table = new JTable();
		table.setModel(this.model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// An empty list has no first row to select.
		if ( model.getRowCount() > 0 )
		{
			// This first selection happens before the listener is attached, which matters because
			// the listener uses buttons created further down; their starting state is set from the
			// selection right after they are created.
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
		scrollPane.setViewportView(table);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// With single selection the count is 0 or 1, so both buttons follow whether any
				// row is selected.
				btnEdit.setEnabled(table.getSelectedRowCount() > 0);
				btnDelete.setEnabled(table.getSelectedRowCount() > 0);
			}
		});
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton okClose = new JButton("Close");
		okClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		btnEdit = new JButton("Edit");
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index is saved so the same position can be reselected after the reload.
				int row = table.getSelectedRow();
				TPDTrustedCredentials cred = model.getCredentials().get(table.getSelectedRow());
				EditArrayDialog dlg = new EditArrayDialog(thisDlg, cred);
				dlg.setVisible(true);
				// The model is read again after the edit dialog's setVisible returns, so stored
				// changes appear in the table.
				model.fireTableDataChanged();
				table.getSelectionModel().setSelectionInterval(row, row);
			}
		});
		btnEdit.setEnabled(table.getSelectedRowCount() > 0);
		buttonPane.add(btnEdit);
		btnDelete = new JButton("Delete");
		btnDelete.addActionListener( new ActionListener()
		{	
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					TPDTrustedCredentials cred = model.getCredentials().get(table.getSelectedRow());
					System.out.println("deleting array " + cred.getHostName());
					// The flag is set only after removal returns without an exception.
					CredentialUtils.removeFromLockBox(cred.getUID());
					reloadSSMCInstance = true;
					model.fireTableDataChanged();
					// The deleted row is gone, so selection returns to the first row, if one is left.
					if ( model.getRowCount() > 0 )
					{
						table.getSelectionModel().setSelectionInterval(0, 0);
					}
				}
				catch (LockBoxException e1)
				{
					e1.printStackTrace();
					// On failure the flag, model and selection stay as they were.
					JOptionPane.showMessageDialog(thisDlg, "The array was not deleted: " + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		btnDelete.setEnabled(table.getSelectedRowCount() > 0);
		buttonPane.add(btnDelete);
		buttonPane.add(okClose);
		// Pressing Enter triggers Close.
		getRootPane().setDefaultButton(okClose);
	}


	public boolean reloadSSMCInstance()
	{
		// Read by the owner after the modal dialog closes, to decide whether to reload the
		// instance values.
		return this.reloadSSMCInstance;
	}
}
