/*
 * Drives the board manager window end to end through Swing. setUp builds a library folder with
 * boards at three depths plus one in a dot-named folder, clears the library's stored preferences,
 * opens the editor on a board outside that folder, shows the manager through the panel action and
 * picks the library through the Browse file chooser. Each test then works through the table, its
 * popup menu, the filter field or an action, and checks the rows, the board files on disk or the
 * editor. Actions that open a modal dialog are queued with later, and the test thread waits in
 * window, answer or choose before pressing the dialog's buttons on the event thread.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Job 28: the Board Manager (gate 5), built as the menu item's frame builds it and shown by the
 * menu item's action, on a library folder with subfolders.
 */
public class BoardManagerTest {

	/**
	 * Board placed two folders deep; it is compared with column 3 of the rows after names() strips
	 * ".brd".
	 */
	static final String FUNBOARD = "76_Generic_Funboard";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private ShaperFrame2 frame;
	private BoardManagerFrame manager;
	private File lib;
	private File shortBoard, longBoard, funBoard;

	@Before
	public void setUp() throws Exception {
		lib = folder.newFolder("lib");
		// Two levels of nesting, so the subfolder option must reach past the first level.
		new File(lib, "sub/deeper").mkdirs();
		new File(lib, ".hidden").mkdirs();
		shortBoard = TestFrames.board(TestFrames.SHORTBOARD, lib);
		longBoard = TestFrames.board(TestFrames.LONGBOARD, new File(lib, "sub"));
		funBoard = TestFrames.board(FUNBOARD, new File(lib, "sub/deeper"));
		// The first test expects exactly three rows, so this board in the dot-named folder must
		// stay out of the listing.
		TestFrames.board("68_Generic_board", new File(lib, ".hidden"));
		Preferences prefs = Preferences.userNodeForPackage(BoardLibrary.class);
		// Removing these keys keeps a folder, filter or subfolder setting saved by an earlier run
		// from changing the listing.
		for (String key : new String[] { "MANAGED_DIR", "FILTER", "INCLUDE_SUBFOLDERS" }) {
			prefs.remove(key);
		}
		// The editor's own board lies in the temporary root, outside lib, so it never shows up as
		// a row.
		frame = TestFrames.start(TestFrames.board("68_Generic_board", folder.getRoot()));
		TestFrames.onEdt(() -> {
			// Assigned on the event thread before the action runs, so the tests hold the same
			// manager object the frame refers to.
			frame.boardManager = manager = new BoardManagerFrame(frame);
			new ShowPanelAction(frame).actionPerformed(null);
		});
		// Browse: the user picks the library folder
		later(() -> button(manager, "Browse").doClick());
		// Blocks until the chooser is showing, then approves lib.
		choose(lib);
		TestFrames.idle();
	}

	@After
	public void tearDown() throws Exception {
		// manager is still null if setUp failed before the event-thread block ran.
		if (manager != null) {
			EventQueue.invokeAndWait(manager::dispose);
		}
		TestFrames.close(frame);
	}

	@Test
	public void listsTheBoardsOfTheFolderAndItsSubfoldersWithTheirDimensions() throws Exception {
		assertEquals(lib.getPath(), manager.directoryLabel.getText());
		assertArrayEquals(new String[] { FUNBOARD, TestFrames.LONGBOARD, TestFrames.SHORTBOARD }, names());
		int row = names().length - 1;
		assertEquals("Generic", cell(row, 0));
		assertEquals(189.35, (Double) cell(row, 4), 0.01); // over the curve
		assertEquals(48.26, (Double) cell(row, 5), 0.01);
		assertEquals(6.03, (Double) cell(row, 6), 0.01);
		// the selected board is previewed with its path
		TestFrames.onEdt(() -> manager.boardTable.setRowSelectionInterval(row, row));
		assertEquals(shortBoard.getPath(), find(manager.detailPanel, JTextField.class, null).getText());
		// The first click turns subfolders off, which leaves only the board lying directly in lib;
		// the second click brings back all three.
		TestFrames.onEdt(() -> manager.includeSubfolders.doClick());
		assertArrayEquals(new String[] { TestFrames.SHORTBOARD }, names());
		TestFrames.onEdt(() -> manager.includeSubfolders.doClick());
		assertEquals(3, names().length);
	}

	@Test
	public void sortsByAColumnAndKeepsTheOrderWhileFiltering() throws Exception {
		// Column 4 is the one read as 189.35 for the shortboard; the first click sorts it
		// ascending and the second reverses it.
		clickHeader(4);
		assertArrayEquals(new String[] { TestFrames.SHORTBOARD, FUNBOARD, TestFrames.LONGBOARD }, names());
		clickHeader(4);
		assertArrayEquals(new String[] { TestFrames.LONGBOARD, FUNBOARD, TestFrames.SHORTBOARD }, names());
		type("1/2", '2'); // the widths 22 1/2" and 21 1/2"
		assertArrayEquals(new String[] { TestFrames.LONGBOARD, FUNBOARD }, names());
		// An empty filter together with a backspace release brings every row back, still in the
		// descending order.
		type("", '\b');
		assertArrayEquals(new String[] { TestFrames.LONGBOARD, FUNBOARD, TestFrames.SHORTBOARD }, names());
	}

	@Test
	public void opensTheSelectedBoardInTheEditor() throws Exception {
		// Row 1 is the longboard in the default order; opening it hides the manager and loads the
		// board into the editor.
		TestFrames.onEdt(() -> popup(1, "Open"));
		assertFalse(manager.isVisible());
		assertTrue(frame.getTitle(), frame.getTitle().endsWith(longBoard.getName()));
		assertEquals(274.32, frame.getBoard().getBoardLength(), 0.01);
	}

	@Test
	public void editsBoardInfoIntoTheBoardFiles() throws Exception {
		long date = longBoard.lastModified();
		later(() -> popup(1, "Edit board info"));
		// The edit dialog is recognised by the AutoCompleteField it contains.
		Window dialog = window(w -> find(w, AutoCompleteField.class, null) != null);
		TestFrames.onEdt(() -> {
			// auto-complete offers the library's names: case ignored, the stored case kept
			assertEquals("Generic", complete(manager.shaperField, "gE"));
			assertEquals("neric", manager.shaperField.getSelectedText());
			assertEquals("gex", complete(manager.shaperField, "gex"));
			assertEquals("", complete(manager.modelField, ""));
			// Per the assertions below, the rider is stored as the board notes and the model as
			// the owner.
			manager.shaperField.setText("Generic");
			manager.riderField.setText("Ana Rider");
			manager.modelField.setText("Noserider");
			button(dialog, "Edit board info").doClick();
		});
		HullModel board = new DocumentFile(longBoard).read();
		assertEquals("Ana Rider", board.getBoardNotes());
		assertEquals("Noserider", board.getBoardOwner());
		assertEquals(date, longBoard.lastModified());
		assertEquals("Ana Rider", cell(1, 1));
		// Set rider on several selected boards at once
		TestFrames.onEdt(() -> manager.boardTable.setRowSelectionInterval(0, 1));
		// Row 0 is already selected, so popup keeps the two-row selection and "Set rider" applies
		// to both boards.
		later(() -> popup(0, "Set rider"));
		answer("Input", "Kai", "OK");
		TestFrames.idle();
		assertEquals("Kai", new DocumentFile(funBoard).read().getBoardNotes());
		assertEquals("Kai", new DocumentFile(longBoard).read().getBoardNotes());
		// Setting the rider leaves the owner written by the earlier edit unchanged.
		assertEquals("Noserider", new DocumentFile(longBoard).read().getBoardOwner());
	}

	@Test
	public void addsToTheLogAndPassesTheSelectionToTheCutter() throws Exception {
		// both behind their gates (14, and 15 with a machine licence)
		String logDir = CutLog.getLogDir();
		// The log is pointed at the temporary folder so the test's cut never lands in the usual
		// log; finally restores it.
		CutLog.setLogDir(folder.getRoot().getPath());
		try {
			// Counts are taken first because the log and the queue may already hold entries.
			int cuts = CutLog.getCuts().size(), queued = CutQueue.getQueue().size();
			TestFrames.onEdt(() -> {
				manager.boardTable.setRowSelectionInterval(2, 2);
				new ShowDetailsAction(manager).actionPerformed(null);
			});
			assertEquals(cuts + 1, CutLog.getCuts().size());
			// Item 0 is taken as the newest record.
			assertEquals(shortBoard.getPath(), ((CutRecord) CutLog.getCuts().getItem(0)).boardPath);
			later(() -> new MakeCuttingFilesSelectedAction(manager).actionPerformed(null));
			// without a machine licence only .brx boards are cut (area 6 tests the cutting)
			assertTrue(answer("Warning", null, "OK").contains("Only .brx"));
			TestFrames.idle();
			// The queue still grows by one after the warning.
			assertEquals(queued + 1, CutQueue.getQueue().size());
		} finally {
			CutLog.setLogDir(logDir);
		}
	}

	@Test
	public void printsMakesASendableFileAndAPdfAndDeletes() throws Exception {
		later(() -> popup(1, "Print Board Info"));
		// the print dialog, or its note that this machine has no printer
		Window print = window(w -> w instanceof JDialog && ((JDialog) w).getTitle().matches("Print|Message"));
		// The print dialog has a Cancel button and the no-printer message has OK; either one
		// closes the window.
		TestFrames.onEdt(() -> (button(print, "OK") != null ? button(print, "OK") : button(print, "Cancel")).doClick());
		later(() -> popup(1, "Create sendable .brd file"));
		// null keeps the chooser's proposed file, which must lie in sendable_boards and be a
		// byte-for-byte copy of the board.
		File sent = choose(null);
		assertEquals(new File(folder.getRoot(), "sendable_boards"), sent.getParentFile());
		assertArrayEquals(Files.readAllBytes(longBoard.toPath()), Files.readAllBytes(sent.toPath()));
		later(() -> popup(1, "Create PDF file"));
		answer("Add your Logo?", null, "No");
		File pdf = choose(new File(folder.getRoot(), "long.pdf"));
		// Polls up to 100 × 50 ms, that is 5 seconds, until the PDF file has content.
		for (int i = 0; i < 100 && pdf.length() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
		later(() -> popup(1, "Delete"));
		answer("Confirm delete", null, "Yes");
		answer("Message", null, "OK");
		assertFalse(longBoard.exists());
		assertArrayEquals(new String[] { FUNBOARD, TestFrames.SHORTBOARD }, names());
	}

	/** The board names of the table's rows, in view order. */
	private String[] names() throws Exception {
		// Waits for idle first so any pending table update has run before the rows are read.
		TestFrames.idle();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < manager.boardTable.getRowCount(); i++) {
			names.add(((String) cell(i, 3)).replace(".brd", ""));
		}
		return names.toArray(new String[0]);
	}

	private Object cell(int row, int column) {
		return manager.boardTable.getValueAt(row, column);
	}

	private void clickHeader(int column) throws Exception {
		TestFrames.onEdt(() -> {
			JTableHeader header = manager.boardTable.getTableHeader();
			Rectangle r = header.getHeaderRect(column);
			// A single click 5 pixels inside the column's header rectangle.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false));
		});
	}

	/** The filter field's text after a key, and the key's release. */
	private void type(String text, char key) throws Exception {
		TestFrames.onEdt(() -> {
			// The text is set directly and only a key release is sent; a backspace uses
			// VK_BACK_SPACE and any other character VK_UNDEFINED.
			manager.filterField.setText(text);
			manager.filterField.dispatchEvent(new KeyEvent(manager.filterField, KeyEvent.KEY_RELEASED, 0, 0,
					key == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.VK_UNDEFINED, key));
		});
	}

	/** Types the text into an auto-complete field, as keys do, and returns its text. */
	private static String complete(JTextField field, String text) {
		field.setText(text);
		// An empty text still sends a release, carrying 'a' as its character.
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED,
				text.isEmpty() ? 'a' : text.charAt(text.length() - 1)));
		return field.getText();
	}

	/** Selects the row (unless it is selected), right-clicks it and picks the popup menu item. */
	private void popup(int row, String item) {
		// Selection is left alone when the row is already selected, so a multi-row selection
		// survives the right-click.
		if (!manager.boardTable.isRowSelected(row)) {
			manager.boardTable.setRowSelectionInterval(row, row);
		}
		Rectangle r = manager.boardTable.getCellRect(row, 0, true);
		// The last argument marks the right-button press as a popup trigger.
		manager.boardTable.dispatchEvent(new MouseEvent(manager.boardTable, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		javax.swing.MenuSelectionManager menus = javax.swing.MenuSelectionManager.defaultManager();
		// Element 0 of the selected path is the open popup; the path is cleared to close the menu
		// before the item is clicked.
		AbstractButton b = find(menus.getSelectedPath()[0].getComponent(), AbstractButton.class, item);
		menus.clearSelectedPath();
		b.doClick();
	}

	static void later(Runnable code) {
		// Returns at once, so the test thread is free to wait for the modal dialog the code opens.
		EventQueue.invokeLater(code);
	}

	/** Waits for a showing window that passes the test. */
	static Window window(Predicate<Window> test) throws Exception {
		// Polls for up to 200 × 50 ms, that is 10 seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && test.test(w)) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window");
	}

	/**
	 * Waits for the option pane dialog with the title, types the input (if not null), presses the
	 * button and returns the message.
	 */
	static String answer(String title, String input, String button) throws Exception {
		Window w = window(d -> d instanceof JDialog && title.equals(((JDialog) d).getTitle()));
		// The pane is found before the button closes the dialog, so its message can still be
		// returned afterwards.
		JOptionPane pane = find(w, JOptionPane.class, null);
		TestFrames.onEdt(() -> {
			if (input != null) {
				find(w, JTextField.class, null).setText(input);
			}
			button(w, button).doClick();
		});
		return String.valueOf(pane.getMessage());
	}

	/** In the showing file chooser, picks the file (or keeps its own choice) and approves. */
	static File choose(File file) throws Exception {
		JFileChooser chooser = find(window(w -> find(w, JFileChooser.class, null) != null), JFileChooser.class, null);
		// A one-element array lets the event-thread lambda hand the chosen file back.
		File[] chosen = new File[1];
		TestFrames.onEdt(() -> {
			if (file != null) {
				chooser.setSelectedFile(file);
			}
			chosen[0] = chooser.getSelectedFile();
			chooser.approveSelection();
		});
		assertNotNull(chosen[0]);
		return chosen[0];
	}

	static AbstractButton button(Component c, String text) {
		return find(c, AbstractButton.class, text);
	}

	/** The first component of the type (with the button text, if not null) in the component. */
	static <T> T find(Component c, Class<T> type, String text) {
		// A non-null text is compared as button text, so text is passed only together with button
		// types.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		// A JMenu's items are reached through getMenuComponents rather than getComponents; the
		// search is depth-first and returns the first match.
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
