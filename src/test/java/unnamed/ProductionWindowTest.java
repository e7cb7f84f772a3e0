/*
 * Checks the production window's Queue and Log tabs against the program's cut queue and cut log,
 * with the log directory redirected to each test's temporary folder. setUp saves the old log
 * directory, redirects it, starts the program on a shortboard copy and builds the window on the
 * event thread; tearDown undoes this in reverse. The queue is reached through a static getter and
 * may keep rows from earlier tests, so row positions are counted from the size found at the start
 * of a test. Printing goes to a proxy print service, registered once for the class, that writes
 * PostScript into the in-memory spool.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 26: the Production Window with its cut log and cut queue. Its menu item and window are
 * behind licence gate 14, so the tests build the window the gate protects.
 */
public class ProductionWindowTest {

	/**
	 * Holds the board copy and, once setUp points the log directory here, the cut log CSV and
	 * cut_queue.csv that the tests read back.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** What the stand-in printer receives; the machines have no printer. */
	private static final ByteArrayOutputStream spool = new ByteArrayOutputStream();

	/** Whether the stand-in printer is offered: only while a test here prints. */
	private static boolean printing;

	/**
	 * The running main frame; the window is built around it, and double-clicks in the tables load
	 * boards into it.
	 */
	private ShaperFrame2 frame;

	/**
	 * Built in setUp; it stays null if setUp fails before building it, which is why tearDown
	 * checks it.
	 */
	private MainFrame window;

	/**
	 * The log directory in place before the test, put back in tearDown so later tests do not write
	 * into a deleted temporary folder.
	 */
	private String logDir;

	@BeforeClass
	public static void printer() {
		// The first PostScript stream service, bound to spool, so anything printed lands in
		// memory.
		PrintService file = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(spool);
		// The proxy forwards calls to the stream service, with three exceptions. getName answers
		// "queue printer" so the Print dialog can pick it by name. equals compares identity.
		// isDocFlavorSupported answers false while printing is off, so no flavor is reported as
		// supported outside the printing test.
		PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(ProductionWindowTest.class.getClassLoader(),
				new Class[] { PrintService.class }, (p, m, args) -> m.getName().equals("getName") ? "queue printer"
						: m.getName().equals("equals") ? p == args[0]
								: m.getName().equals("isDocFlavorSupported") && !printing ? false : m.invoke(file, args)));
	}

	/**
	 * The order matters: the old log directory must be read before it is replaced, or tearDown
	 * would restore the temporary path.
	 */
	@Before
	public void setUp() throws Exception {
		logDir = CutLog.getLogDir();
		CutLog.setLogDir(folder.getRoot().getPath());
		frame = TestFrames.start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		// The window is a Swing component, so it is built on the event thread; onEdt also waits
		// for the events this queues.
		TestFrames.onEdt(() -> window = new MainFrame(frame));
	}

	/**
	 * The window is disposed before the frame it was built from, and the log directory is restored
	 * last.
	 */
	@After
	public void tearDown() throws Exception {
		if (window != null) {
			TestFrames.onEdt(window::dispose);
		}
		TestFrames.close(frame);
		CutLog.setLogDir(logDir);
	}

	@Test
	public void queueShowsOpensAndDeletesEntries() throws Exception {
		// setUp already copied the shortboard here, so only its path is built.
		File shortBoard = new File(folder.getRoot(), TestFrames.SHORTBOARD + ".brd");
		File longBoard = TestFrames.board(TestFrames.LONGBOARD, folder.getRoot());
		QueuePanel queue = (QueuePanel) tab("Queue");
		// The queue is static, so this is the number of rows left by earlier tests; the two new
		// rows come after them.
		int before = CutQueue.getQueue().size();
		TestFrames.onEdt(() -> {
			for (File board : new File[] { shortBoard, longBoard }) {
				CutRow row = new CutRow();
				row.text = board.getPath();
				CutQueue.getQueue().addItem(row);
			}
		});
		assertEquals(before + 2, queue.table.getRowCount());
		// Row before + 1 is the second row added, and column 0 shows its board path.
		assertEquals(longBoard.getPath(), queue.table.getValueAt(before + 1, 0));
		assertTrue(queue.printButton.isEnabled());
		// The file is rewritten on each add and ends with both paths, one per line, in the order
		// they were added.
		assertTrue(queueFile().endsWith("\n" + shortBoard.getPath() + "\n" + longBoard.getPath() + "\n"));

		// The press also selects the row, so the Delete below acts on the long board; 274.32 cm is
		// the long board's length.
		doubleClick(queue.table, before + 1);
		assertEquals(274.32, frame.getBoard().getBoardLength(), 0.01);
		assertTrue(queue.deleteButton.isEnabled());
		TestFrames.onEdt(() -> queue.deleteButton.doClick());
		assertEquals(before + 1, queue.table.getRowCount());
		assertFalse(queueFile().contains(longBoard.getPath()));
	}

	@Test
	public void cutLogRecordsTheCutOpensItAndDeletesIt() throws Exception {
		File board = new File(folder.getRoot(), TestFrames.SHORTBOARD + ".brd");
		CutPanel log = (CutPanel) tab("Log");
		// Puts the frame on its first tab, so the double-click's switch to Machine Parameters
		// shows as a change.
		TestFrames.onEdt(() -> frame.getTabbedPane().setSelectedIndex(0));
		CutRecord cut = CutLog.createCut(board, frame.getBoard());
		// Lets the event thread update the log table before it is read.
		TestFrames.idle();
		// Cut IDs and the CSV file name both start with the current date as yyMMdd; an ID is that
		// prefix, an underscore and three digits.
		String day = new SimpleDateFormat("yyMMdd").format(new Date());
		assertTrue(cut.cutId, cut.cutId.matches(day + "_\\d{3}"));
		assertEquals(cut.cutId, log.table.getValueAt(0, CutColumn.ID.ordinal()));
		assertEquals(TestFrames.SHORTBOARD + ".brd", log.table.getValueAt(0, CutColumn.BOARD.ordinal()));
		// With the machine settings in use here, the shortboard takes 28 top cuts.
		assertEquals(28, log.table.getValueAt(0, CutColumn.TOP_CUTS.ordinal()));
		List<String> csv = Files.readAllLines(new File(folder.getRoot(), day + "_cuts.csv").toPath());
		assertEquals("Num,ID,Board,Blank,BS,T Pos,T Cuts,TS Cuts,TS Angle,B Cuts,X,Notes", csv.get(0));
		// Row 1 has count 1, the ID and board name, empty Blank and BS columns, T Pos 1000.0 and T
		// Cuts 28.
		assertTrue(csv.get(1), csv.get(1).startsWith("1," + cut.cutId + "," + TestFrames.SHORTBOARD + ".brd,,,1000.0,28,"));

		// Double-clicking a log row is expected to open the Machine Parameters tab.
		doubleClick(log.table, 0);
		assertEquals(frame.getTabbedPane().getMachineParametersView(), frame.getTabbedPane().getSelectedComponent());
		TestFrames.onEdt(() -> log.deleteButton.doClick());
		// After Delete, the first entry, if there is one, is no longer this cut.
		assertFalse(CutLog.getCuts().size() > 0 && CutLog.getCuts().getItem(0) == cut);
		// The CSV is rewritten without the deleted cut's ID.
		assertFalse(String.join("\n", Files.readAllLines(new File(folder.getRoot(), day + "_cuts.csv").toPath())).contains(cut.cutId));
	}

	@Test
	public void queueFileLoadsInItsOrder() throws Exception {
		// A header and three rows: one with a rider, one without, one with again, to test that
		// order survives uneven rows.
		Files.write(new File(folder.getRoot(), "cut_queue.csv").toPath(), "Board,Rider\na.brd,x\nb.brd\nc.brd,y\n".getBytes());
		// a fresh copy of the queue class reads the file as the program does when it starts
		ClassLoader parent = CutQueue.class.getClassLoader();
		// A child-first loader only for CutQueue and its nested classes, so their static state is
		// built anew and reads the file just written. Every other class, CutList and CutRow among
		// them, comes from the parent, so the casts below still work.
		ClassLoader fresh = new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("unnamed.CutQueue")) {
					return super.loadClass(name, resolve);
				}
				// Locks per class name, as ClassLoader expects of loadClass overrides.
				synchronized (getClassLoadingLock(name)) {
					// Returns a class this loader already defined, since defining one name twice
					// throws a LinkageError.
					Class<?> c = findLoadedClass(name);
					if (c == null) {
						// Reads the class bytes from the parent's resources and defines them in
						// this loader.
						try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
							byte[] bytes = in.readAllBytes();
							c = defineClass(name, bytes, 0, bytes.length);
						} catch (java.io.IOException e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return c;
				}
			}
		};
		// Passing true to forName runs the fresh class's static initialiser, which is when the
		// file is read.
		CutList loaded = (CutList) Class.forName("unnamed.CutQueue", true, fresh).getMethod("getQueue").invoke(null);
		assertEquals(3, loaded.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("abc".charAt(i) + ".brd", ((CutRow) loaded.getItem(i)).text);
		}
		// any change writes the queue back in the same order, with the columns the queue knows
		loaded.removeItem(loaded.getItem(1));
		// The Rider column is dropped on write-back; only Board and the remaining rows a and c are
		// kept.
		assertEquals("Board\na.brd\nc.brd\n", queueFile());
	}

	@Test
	public void printingTheQueuePrintsItsRowsUnderADatedHeader() throws Exception {
		QueuePanel queue = (QueuePanel) tab("Queue");
		CutRow row = new CutRow();
		row.text = "x.brd";
		TestFrames.onEdt(() -> {
			CutQueue.getQueue().addItem(row);
			// Packs and shows the window before the print button is pressed.
			window.pack();
			window.setVisible(true);
		});
		// Turns the printer on only for this block; finally turns it off even when a dialog times
		// out.
		printing = true;
		try {
			// invokeLater, not invokeAndWait: the click opens modal dialogs, which would block the
			// waiting thread.
			EventQueue.invokeLater(() -> queue.printButton.doClick());
			// Confirms Page Setup, then picks the queue printer in the Print dialog, each within
			// 10 seconds.
			MachineFilesTest.answer("Page Setup", null, "OK").get(10, TimeUnit.SECONDS);
			MachineFilesTest.answer("Print", "queue printer", "Print").get(10, TimeUnit.SECONDS);
			// Polls for at most 100 × 50 ms = 5 s until the PostScript trailer shows up in the
			// spool.
			for (int i = 0; i < 100 && !spool.toString("ISO-8859-1").contains("%%EOF"); i++) {
				Thread.sleep(50);
			}
		} finally {
			printing = false;
		}
		// the printed text, as the PostScript shows it
		StringBuilder text = new StringBuilder();
		// The printed strings show as hex in angle brackets before an S operator at the end of a
		// line; each two hex digits become one character.
		for (Matcher m = Pattern.compile("<([0-9a-f]+)> .* S\n").matcher(spool.toString("ISO-8859-1")); m.find();) {
			for (int i = 0; i < m.group(1).length(); i += 2) {
				text.append((char) Integer.parseInt(m.group(1).substring(i, i + 2), 16));
			}
		}
		// Expects the dated header with page number, then the Board column heading, then the
		// queued row.
		assertTrue(text.toString(), text.toString().matches("KEY: Cut queue as of .*\\. Page 1Board.*x\\.brd"));
	}

	/**
	 * Takes the window's first tabbed pane and returns the page under the given title.
	 */
	private java.awt.Component tab(String title) {
		JTabbedPane tabs = MachineFilesTest.find(window, JTabbedPane.class, t -> true);
		return tabs.getComponentAt(tabs.indexOfTab(title));
	}

	/**
	 * Decoded with the platform charset, as the whole file, so tests can check order and line
	 * endings.
	 */
	private String queueFile() throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "cut_queue.csv").toPath()));
	}

	/** Double-clicks the row as the user does. */
	private static void doubleClick(JTable table, int row) throws Exception {
		// A single press with click count 2 is how a double-click reaches the table's mouse
		// listeners. It lands 2 px inside the row's first cell, and onEdt waits until it is
		// handled.
		TestFrames.onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(row, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					MouseEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
		});
	}
}
