/*
 * Each test empties the working directory's data folder, copies in the sample instance and starts
 * the program; afterward every window is disposed. Results are checked through the main window's
 * text fields, the arrays table and the lockbox files on disk. Every Swing read or write goes
 * through onEdt, and every search for a window or button goes through waitFor. A missing or slow
 * window therefore fails the test after the timeout instead of hanging it.
 */
package com.hp.tpd.diag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the program as a user does: main() in a working directory that holds a fresh copy of the
 * sample instance, then clicks. A click that may open a modal dialog is queued on the event thread,
 * and the test waits for what it shows.
 */
class SSMCDiagTest
{
	/**
	 * The basedir system property must be set; without it Path.of gets null and the class fails to
	 * initialize.
	 */
	private static final Path SAMPLE = Path.of(System.getProperty("basedir"), "stubs/sample-instance");
	/**
	 * This path is relative, so it names the lockbox of the working directory.
	 */
	private static final Path LOCKBOX = Path.of("data/lockbox");

	/**
	 * Gives each test a fresh empty folder, used as a second instance for Open.
	 */
	@TempDir
	Path other;
	private JFrame frame;


	@BeforeEach
	void start() throws Exception
	{
		// Files.copy does not overwrite, and a previous test may have changed these files, so data
		// goes first.
		delete(Path.of("data"));
		copy(SAMPLE, Path.of("."));
		startProgram();
	}


	@AfterEach
	void close() throws Exception
	{
		// Disposes every window, so the next startProgram finds only its own new frame.
		onEdt(() ->
		{
			for (Window window : Window.getWindows())
			{
				window.dispose();
			}
			return null;
		});
	}


	@Test
	void startShowsTheInstanceInTheWorkingDirectory() throws Exception
	{
		assertEquals(List.of("8443", "1", "5", "consoleadmin/Adm1n-Secret", "2"), fields());
	}


	@Test
	void openShowsTheChosenInstanceAndRefusesAFolderWithoutData() throws Exception
	{
		copy(SAMPLE, other);
		Files.writeString(other.resolve("data/server.properties"), "server.port=9443\n");
		// Removing one array's file lowers the entries from 5 to 4 and the arrays from 2 to 1, and
		// the port becomes 9443.
		Files.delete(other.resolve("data/lockbox/2FF70002AC01A001"));
		open(other);
		assertEquals(List.of("9443", "1", "4", "consoleadmin/Adm1n-Secret", "1"), fields());

		// The data folder itself has no data subfolder, so the program shows an error and keeps
		// the previous instance.
		open(other.resolve("data"));
		click(dialog("Error"), "OK");
		assertEquals(List.of("9443", "1", "4", "consoleadmin/Adm1n-Secret", "1"), fields());

		// The reload after a Delete still reads the accepted instance, not the refused folder.
		JTable table = viewArrays(0);
		JDialog arrays = dialog("");
		click(arrays, "Delete");
		// waitFor stops at the first non-null value, so each condition is written as true or null.
		waitFor(() -> table.getRowCount() == 0 ? true : null);
		click(arrays, "Close");
		waitFor(() -> fields().get(4).equals("0") ? true : null);
		// The counts drop from 4 to 3 and from 1 to 0 with port 9443. Reloading the working
		// directory would have shown 8443.
		assertEquals(List.of("9443", "1", "3", "consoleadmin/Adm1n-Secret", "0"), fields());
	}


	@Test
	void viewArraysListsEveryColumnOfBothArrays() throws Exception
	{
		JTable table = viewArrays(0);
		JDialog arrays = dialog("");
		// Reads row 1, array-west, on the event thread.
		List<Object> row = onEdt(() ->
		{
			List<Object> values = new ArrayList<Object>();
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				values.add(table.getValueAt(1, column));
			}
			return values;
		});
		assertEquals(2, table.getRowCount());
		assertEquals(List.of("array-west.example.com", "array-west", "192.0.2.22", 5784, "storageops", "West-Pass2",
			"Disconnected", "Authentication failed"), row.subList(0, 8));
		// The three time columns are matched only by pattern, because their offset follows the
		// machine's default time zone.
		for (Object time : row.subList(8, 11))
		{
			assertTrue(time.toString().matches("2026-02-\\d\\dT\\d\\d:\\d\\d:\\d\\d.+"), time.toString());
		}
		click(arrays, "Close");
		// Waits for the dialog to close, since click only queues the press.
		waitFor(() -> arrays.isShowing() ? null : true);
	}


	@Test
	void deleteRemovesTheSelectedArrayFromTableLockboxAndCounts() throws Exception
	{
		// Selecting row 1 makes Delete remove array-west, which leaves array-east as the only row.
		// The arrays drop from 2 to 1 and the entries from 5 to 4.
		JTable table = viewArrays(1);
		JDialog arrays = dialog("");
		click(arrays, "Delete");
		waitFor(() -> table.getRowCount() == 1 ? true : null);
		assertEquals("array-east", table.getValueAt(0, 1));
		assertFalse(Files.exists(LOCKBOX.resolve("2FF70002AC01B002")));
		click(arrays, "Close");
		waitFor(() -> fields().get(4).equals("1") ? true : null);
		assertEquals("4", fields().get(2));

		// Once the last array is gone, there is no row left to edit or delete.
		JTable last = viewArrays(0);
		click(dialog(""), "Delete");
		waitFor(() -> last.getRowCount() == 0 ? true : null);
		// With no rows left, both buttons are disabled right away and again after the dialog is
		// reopened.
		assertFalse(button(dialog(""), "Edit").isEnabled() || button(dialog(""), "Delete").isEnabled());
		click(dialog(""), "Close");
		waitFor(() -> fields().get(4).equals("0") ? true : null);
		click(frame, "View Arrays");
		assertFalse(button(dialog(""), "Edit").isEnabled() || button(dialog(""), "Delete").isEnabled());
	}


	@Test
	void editArrayStoresTheNewCredentialsUnderItsUid() throws Exception
	{
		JTable table = viewArrays(1);
		JDialog arrays = dialog("");
		click(arrays, "Edit");
		// The dialog title carries the array's host name.
		edit(dialog("Edit Array array-west"), "westops", "New-West3", "OK");
		waitFor(() -> "westops".equals(table.getValueAt(1, 4)) ? true : null);
		assertEquals("New-West3", table.getValueAt(1, 5));
		// After the edit, the table is refreshed in place and row 1 stays selected.
		assertEquals(1, table.getSelectedRow());
		String stored = Files.readString(LOCKBOX.resolve("2FF70002AC01B002"));
		assertTrue(stored.contains("westops") && stored.contains("New-West3"), stored);

		click(arrays, "Edit");
		edit(dialog("Edit Array array-west"), "other", "other", "Cancel");
		// Cancel must leave the stored file unchanged.
		assertEquals(stored, Files.readString(LOCKBOX.resolve("2FF70002AC01B002")));
	}


	@Test
	void editCredentialsOkStoresThemAndCancelDoesNot() throws Exception
	{
		click(frame, "Edit Credentials");
		edit(dialog("Edit Credentials"), "opsadmin", "Ops-Pass9", "OK");
		waitFor(() -> fields().get(3).equals("opsadmin/Ops-Pass9") ? true : null);

		click(frame, "Edit Credentials");
		edit(dialog("Edit Credentials"), "nobody", "nothing", "Cancel");
		assertEquals("opsadmin/Ops-Pass9", fields().get(3));
		// Restarting the program makes it read the value back from disk, not from memory.
		close();
		startProgram();
		assertEquals("opsadmin/Ops-Pass9", fields().get(3));
	}


	@Test
	void editCredentialsOnVersionZeroChangesOnlyTheAdminEntry() throws Exception
	{
		// Builds a version-0 instance by hand: one lockbox entry named admin that holds only a
		// password string.
		Files.createDirectories(other.resolve("data/lockbox"));
		Files.writeString(other.resolve("data/server.properties"), "server.port=8080\n");
		Files.writeString(other.resolve("data/lockbox/admin"), "<java><string>Old-Pass</string></java>");
		open(other);
		assertEquals(List.of("8080", "0", "1", "admin/Old-Pass", "0"), fields());

		click(frame, "Edit Credentials");
		JDialog credentials = dialog("Edit Credentials");
		// The first field is the user name, which version 0 does not let the user edit.
		assertFalse(all(credentials, JTextField.class).get(0).isEditable());
		edit(credentials, "admin", "New-Pass", "OK");
		waitFor(() -> fields().get(3).equals("admin/New-Pass") ? true : null);
		// Reopening the instance reads the new password back from disk.
		open(other);
		assertEquals(List.of("8080", "0", "1", "admin/New-Pass", "0"), fields());
	}


	private void startProgram() throws Exception
	{
		// main can return before the frame is showing, so the frame is found by polling.
		SSMCDiag.main(new String[0]);
		frame = waitFor(() ->
		{
			for (Frame shown : Frame.getFrames())
			{
				if ( shown.isShowing() && shown instanceof JFrame )
				{
					return (JFrame) shown;
				}
			}
			return null;
		});
	}


	/**
	 * Opens View Arrays with the row selected, and gives its table.
	 */
	private JTable viewArrays(int row) throws Exception
	{
		click(frame, "View Arrays");
		JTable table = all(dialog(""), JTable.class).get(0);
		onEdt(() ->
		{
			table.setRowSelectionInterval(row, row);
			return null;
		});
		return table;
	}


	/**
	 * Chooses the folder through File, Open SSMC Instance.
	 */
	private void open(Path folder) throws Exception
	{
		click(frame, "Open SSMC Instance");
		// The file chooser's dialog is found by its title, Open.
		JFileChooser chooser = all(dialog("Open"), JFileChooser.class).get(0);
		onEdt(() ->
		{
			chooser.setSelectedFile(folder.toFile());
			chooser.approveSelection();
			return null;
		});
		// An empty task returns only after the events queued ahead of it, so the program has
		// handled the chosen folder before open returns.
		onEdt(() -> null);
	}


	/**
	 * The main window's text fields: port, version, entries, admin credentials, arrays.
	 */
	private List<String> fields() throws Exception
	{
		// The fields come in container order, which is the order given in the list above.
		return onEdt(() -> all(frame, JTextField.class).stream().map(JTextField::getText).toList());
	}


	private static void edit(JDialog dialog, String username, String password, String button) throws Exception
	{
		// The dialog adds the user name field before the password field, so index 0 is the name
		// and index 1 the password.
		List<JTextField> texts = all(dialog, JTextField.class);
		onEdt(() ->
		{
			texts.get(0).setText(username);
			texts.get(1).setText(password);
			return null;
		});
		click(dialog, button);
		waitFor(() -> dialog.isShowing() ? null : true);
	}


	private static void click(Container root, String text) throws Exception
	{
		AbstractButton button = button(root, text);
		// The press is queued, not awaited. A press that opens a modal dialog would block until
		// that dialog closed, and the test could never reach it.
		EventQueue.invokeLater(button::doClick);
	}


	private static AbstractButton button(Container root, String text) throws Exception
	{
		return waitFor(() ->
		{
			for (AbstractButton found : all(root, AbstractButton.class))
			{
				if ( found.getText().equals(text) )
				{
					return found;
				}
			}
			return null;
		});
	}


	/**
	 * The tests find the arrays dialog by the title "". When several dialogs match, the first
	 * showing one is returned.
	 */
	private static JDialog dialog(String title) throws Exception
	{
		return waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				if ( window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle()) )
				{
					return (JDialog) window;
				}
			}
			return null;
		});
	}


	private static <T> List<T> all(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if ( type.isInstance(root) )
		{
			found.add(type.cast(root));
		}
		// A JMenu keeps its items in its popup, not as children, so getMenuComponents is needed to
		// reach items such as Open SSMC Instance.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
			: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children)
		{
			found.addAll(all(child, type));
		}
		return found;
	}


	private static <T> T onEdt(Callable<T> task) throws Exception
	{
		// invokeAndWait throws when it is called on the event thread itself, so here the task runs
		// directly.
		if ( EventQueue.isDispatchThread() )
		{
			return task.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		EventQueue.invokeAndWait(() ->
		{
			try
			{
				result.set(task.call());
			}
			catch (Exception ex)
			{
				// A checked failure is wrapped here; invokeAndWait then throws it inside an
				// InvocationTargetException.
				throw new RuntimeException(ex);
			}
		});
		return result.get();
	}


	/**
	 * Polls on the event thread for up to ten seconds until the task gives a value.
	 */
	private static <T> T waitFor(Callable<T> task) throws Exception
	{
		for (int tries = 0; tries < 200; tries++)
		{
			T value = onEdt(task);
			if ( value != null )
			{
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting for the window");
	}


	private static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				// Files.walk yields the root first and each folder before its contents, so folders
				// exist before files are copied into them.
				Path target = to.resolve(from.relativize(path).toString());
				if ( Files.isDirectory(path) )
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(path, target);
				}
			}
		}
	}


	private static void delete(Path path) throws IOException
	{
		if ( Files.exists(path) )
		{
			try (Stream<Path> paths = Files.walk(path))
			{
				// Reverse order deletes children before their folders, because a folder must be
				// empty to be deleted.
				for (Path each : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
				{
					Files.delete(each);
				}
			}
		}
	}
}
