package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 25: the Machine Parameters tab (settings, stored setting sets, blank file, Apply) and Make
 * File, which writes the G-code cutting files. Without a machine licence the Make File button and
 * the stored sets are not shown and only .brx boards may be cut: the tests call what that gate
 * protects (the button's listener, the sets panel) on .brx boards.
 */
public class MachineFilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;

	private ShaperSettingsPanel panel;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void makeFileWritesBothSidesAlongTheBoardAndTellsWhere() throws Exception {
		File out = folder.newFolder("machine");
		start(brx(TestFrames.SHORTBOARD, null));
		apply(null, "Choose Blank", TestFrames.board(TestFrames.LONGBOARD, folder.getRoot()).getPath());
		apply(out, null, null);
		Future<String> popup = answer("Information", null, "OK");
		TestFrames.onEdt(() -> new CutRecordActionListener(panel).actionPerformed(null));
		String message = popup.get(10, TimeUnit.SECONDS);
		assertTrue(message, message.startsWith("Files written to: " + out.getPath()) && message.contains("Nose Distance"));
		double[] shortSpan = moves(new File(out, TestFrames.SHORTBOARD + "_top.dnc"));
		double[] shortBottom = moves(new File(out, TestFrames.SHORTBOARD + "_bot.dnc"));

		File longBrx = brx(TestFrames.LONGBOARD, null);
		Future<String> discard = answer("Save your Board?", null, "Discard");
		Future<String> password = answer("Open BRX", "pw", "OK");
		TestFrames.onEdt(() -> frame.openFile(longBrx));
		discard.get(10, TimeUnit.SECONDS);
		password.get(10, TimeUnit.SECONDS);
		apply(out, null, null);
		TestFrames.onEdt(() -> new CutRecordActionListener(panel).actionPerformed(null));
		double[] longSpan = moves(new File(out, TestFrames.LONGBOARD + "_top.dnc"));
		// the passes run from the tail stop (1000 mm) to the nose: 1880 and 2743 mm later
		assertEquals(1000, shortSpan[0], 10);
		assertEquals(1000 + 1879.6, shortSpan[1], 10);
		assertEquals(1000 + 1879.6, shortBottom[1], 10);
		assertEquals(1000 + 2743.2, longSpan[1], 10);
		assertEquals(shortSpan[2], longSpan[2], 0);
	}

	@Test
	public void moreCutsGiveMorePasses() throws Exception {
		int[] rows = new int[4];
		for (int i = 0; i < 2; i++) {
			HullModel board = BoardFileCodec.readBoardFile(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
			MssPreferences.loadMachineSettings(board);
			board.setSectionCount(14 + 6 * i);
			board.setFrameCount(14 + 3 * i);
			File base = new File(folder.getRoot(), "cuts" + i);
			GCodeWriter writer = new GCodeWriter(base.getPath(), board, true, true, true, true);
			writer.enableWriting();
			writer.writeSide(true);
			writer.writeSide(false);
			rows[i] = (int) moves(new File(base + "_top.dnc"))[2];
			rows[2 + i] = (int) moves(new File(base + "_bot.dnc"))[2];
		}
		// each row is cut on both sides of the stringer
		assertEquals(2 * 6, rows[1] - rows[0]);
		assertEquals(2 * 3, rows[3] - rows[2]);
	}

	@Test
	public void applyStoresValidFieldsAndRejectsOthers() throws Exception {
		start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		apply(null, "Top Cuts", "40");
		HullModel board = frame.getBoard();
		assertEquals(20, board.getSectionCount());
		assertEquals(386.1, board.getYOffset(), 1e-9);
		assertEquals(386.1, frame.getPreferences().getDouble("MachLength", 0), 1e-9);

		String[][] cases = { { "100", "The Machine Length must be between 3000.0 and 9000.0." },
				{ "12 ft", "Invalid Number Mach Length" } };
		for (String[] c : cases) {
			Future<String> error = answer("Unable to save", null, "OK");
			TestFrames.onEdt(() -> {
				panel.machineLengthField.field.setText(c[0]);
				button(panel, "Apply Changes").doClick();
			});
			assertEquals("Unable to save MSS\n" + c[1], error.get(10, TimeUnit.SECONDS));
			assertEquals("3861.0", panel.machineLengthField.field.getText());
			assertEquals(386.1, board.getYOffset(), 1e-9);
		}
	}

	@Test
	public void aNewBlankShowsTheSettingsTheBoardTakes() throws Exception {
		start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		apply(null, "Top Cuts", "40");
		apply(null, "Choose Blank", TestFrames.board(TestFrames.LONGBOARD, folder.getRoot()).getPath());
		HullModel board = frame.getBoard();
		assertEquals(274.32, board.getNeighborHull().getBoardLength(), 0.01);
		assertEquals(String.valueOf(board.getSectionCount() * 2), field("Top Cuts").getText());
		assertEquals(board.getUnits(), panel.outputFolderField.getText());
	}

	@Test
	public void storedSettingSetsAreAddedSavedLoadedAndRemoved() throws Exception {
		start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		StandardSettingsPanel sets = onEdt(() -> new StandardSettingsPanel(panel));
		JComboBox combo = find(sets, JComboBox.class, c -> true);
		Future<String> name = answer("Add MSS", "shop", "OK");
		TestFrames.onEdt(() -> button(sets, "Add").doClick());
		name.get(10, TimeUnit.SECONDS);
		assertEquals("shop", combo.getSelectedItem());

		Future<String> save = answer("Save these values?", null, "Save");
		TestFrames.onEdt(() -> {
			field("Top Cuts").setText("40");
			panel.machineLengthField.field.setText("3861");
			button(sets, "Save").doClick();
		});
		assertEquals("Save current values to shop MSS?", save.get(10, TimeUnit.SECONDS));
		assertEquals(20, frame.getBoard().getSectionCount());

		for (Object[] set : new Object[][] { { "default", "28" }, { "shop", "40" } }) {
			TestFrames.onEdt(() -> {
				combo.setSelectedItem(set[0]);
				button(sets, "Load").doClick();
			});
			assertEquals(set[1], field("Top Cuts").getText());
		}

		TestFrames.onEdt(() -> button(sets, "Remove").doClick());
		assertEquals(1, combo.getItemCount());
		assertEquals("", MssPreferences.getCurrentMss());
		assertFalse(MssPreferences.isAvailableMss("shop"));
	}

	@Test
	public void makeFileStopsForBoardsItMayNotCut() throws Exception {
		File out = folder.newFolder("machine");
		start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		apply(out, null, null);
		Future<String> warning = answer("Warning", null, "OK");
		TestFrames.onEdt(() -> new CutRecordActionListener(panel).actionPerformed(null));
		assertEquals("Error. Only .brx files can be processed.", warning.get(10, TimeUnit.SECONDS));

		TestFrames.close(frame);
		start(brx(TestFrames.LONGBOARD, null));
		// the tail stop 300 mm behind the board's position puts its nose past the machine's end
		apply(out, "Tail Stop", "-300");
		warning = answer("Warning", null, "OK");
		TestFrames.onEdt(() -> new CutRecordActionListener(panel).actionPerformed(null));
		assertEquals("This board is too long for your machine. Contact us about special software for extra long boards.",
				warning.get(10, TimeUnit.SECONDS));
		assertEquals(0, out.list().length);
	}

	@Test
	public void batchCuttingMakesFilesForEachBoardAndQueuesThem() throws Exception {
		File out = folder.newFolder("machine");
		String logDir = CutLog.getLogDir();
		CutLog.setLogDir(folder.getRoot().getPath());
		List<File> boards = Arrays.asList(brx(TestFrames.SHORTBOARD, out), brx(TestFrames.LONGBOARD, out));
		start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		apply(null, null, null);
		int queued = CutQueue.getQueue().size();
		Future<String> passwords = answer("Open BRX", "pw", "OK", 2);
		TestFrames.onEdt(() -> panel.makeCuttingFiles(boards));
		passwords.get(10, TimeUnit.SECONDS);
		assertEquals(4, out.list().length);
		assertEquals(1000 + 2743.2, moves(new File(out, TestFrames.LONGBOARD + "_bot.dnc"))[1], 10);
		assertEquals(queued + 2, CutQueue.getQueue().size());
		assertEquals(boards.get(1).getPath(), ((CutRow) CutQueue.getQueue().getItem(queued + 1)).text);
		CutLog.setLogDir(logDir);
	}

	/** Starts the program on the board and answers the password prompt of a .brx board. */
	private void start(File board) throws Exception {
		Future<String> password = board.getName().endsWith(".brx") ? answer("Open BRX", "pw", "OK") : null;
		frame = TestFrames.start(board);
		if (password != null) {
			password.get(10, TimeUnit.SECONDS);
		}
		panel = frame.getTabbedPane().getMachineParametersView();
	}

	/**
	 * Types the machine length, the output folder (if not null) and the value into the field with
	 * the label (if not null), then presses Apply Changes.
	 */
	private void apply(File out, String label, String value) throws Exception {
		TestFrames.onEdt(() -> {
			panel.machineLengthField.field.setText("3861");
			if (out != null) {
				panel.outputFolderField.setText(out.getPath());
			}
			if ("Choose Blank".equals(label)) {
				panel.blankFileField.setText(value);
			} else if (label != null) {
				field(label).setText(value);
			}
			button(panel, "Apply Changes").doClick();
		});
	}

	/** The text field beside the label on the Machine Parameters tab. */
	private JTextField field(String label) {
		Container row = find(panel, Container.class, c -> c.getComponentCount() > 1 && c.getComponent(0) instanceof JLabel
				&& ((JLabel) c.getComponent(0)).getText().equals(label) && c.getComponent(1) instanceof JTextField);
		return (JTextField) row.getComponent(1);
	}

	/** The least and greatest X of the moves of a cutting file (mm), and its number of rows. */
	private static double[] moves(File dnc) throws Exception {
		List<String> lines = Files.readAllLines(dnc.toPath());
		assertEquals("M2", lines.get(lines.size() - 1));
		double[] span = { Double.MAX_VALUE, -Double.MAX_VALUE, 0 };
		for (String line : lines) {
			if (line.isEmpty()) {
				span[2]++;
			} else if (line.startsWith("X") && !line.startsWith("X0.0 ")) {
				double x = Double.parseDouble(line.substring(1, line.indexOf(' ')));
				span[0] = Math.min(span[0], x);
				span[1] = Math.max(span[1], x);
			}
		}
		return span;
	}

	/**
	 * Writes the template board as a password-protected .brx file with its board writer; with an
	 * output folder, the board first takes the stored machine settings and that folder, as a board
	 * saved from the program does.
	 */
	private File brx(String name, File out) throws Exception {
		HullModel board = BoardFileCodec.readBoardFile(TestFrames.board(name, folder.getRoot()));
		if (out != null) {
			MssPreferences.loadMachineSettings(board);
			board.setUnits(out.getPath());
		}
		File file = new File(folder.getRoot(), name + ".brx");
		Future<String> password = answer("Create BRX", "pw", "OK");
		try (OutputStream stream = new FileOutputStream(file)) {
			TestFrames.onEdt(() -> new BrxBoardWriter().writeBoard(board, stream));
		}
		password.get(10, TimeUnit.SECONDS);
		return file;
	}

	private static <T> T onEdt(java.util.concurrent.Callable<T> code) throws Exception {
		Object[] result = new Object[1];
		TestFrames.onEdt(() -> {
			try {
				result[0] = code.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) result[0];
	}

	static Future<String> answer(String title, String input, String button) {
		return answer(title, input, button, 1);
	}

	/**
	 * From another thread: waits for the dialog with the title, picks the input in its list or types
	 * it into its field (if not null), presses the button, waits until it is gone, as many times as
	 * asked; returns the last dialog's message.
	 */
	static Future<String> answer(String title, String input, String button, int times) {
		FutureTask<String> task = new FutureTask<>(() -> {
			String message = null;
			for (int i = 0, answered = 0; i < 400 && answered < times; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						JOptionPane pane = find(w, JOptionPane.class, p -> true);
						message = pane == null ? null : String.valueOf(pane.getMessage());
						EventQueue.invokeAndWait(() -> {
							JComboBox list = find(w, JComboBox.class, b -> input != null && indexOf(b, input) >= 0);
							if (list != null) {
								list.setSelectedIndex(indexOf(list, input));
							} else if (input != null) {
								find(w, JTextField.class, f -> true).setText(input);
							}
							button((Container) w, button).doClick();
						});
						while (w.isShowing()) {
							Thread.sleep(20);
						}
						answered++;
					}
				}
				Thread.sleep(50);
			}
			return message;
		});
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	private static int indexOf(JComboBox list, String item) {
		for (int i = 0; i < list.getItemCount(); i++) {
			if (item.equals(list.getItemAt(i))) {
				return i;
			}
		}
		return -1;
	}

	static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first component of the type inside the container that passes the test. */
	static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
