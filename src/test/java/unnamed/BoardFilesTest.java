/*
 * Tests the editor window's board files by driving its File menu and by calling the board codec
 * and readers directly, checking that boards come back the same after writing and reading. A menu
 * click is queued on the event thread and returns a latch. The test thread then polls for the
 * dialog or file chooser that the action shows, answers it, and only then waits on the latch,
 * because a modal dialog keeps the action from returning until it closes. describe turns a board
 * into fixed-precision text so two boards can be compared exactly, and tearDown closes whatever
 * frame a test started.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Board files: New, Open, Recent Files, Save, .brx, ghost and image boards, part files, the readers. */
public class BoardFilesTest {

	/**
	 * Each test gets a fresh directory, removed afterwards; every board, image and part file the
	 * tests write goes there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set only by tests that start a window; the reader-only tests leave it null and tearDown
	 * still passes it to TestFrames.close.
	 */
	private ShaperFrame2 frame;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void newLoadsTheChosenTemplatePlacedOnTheMachine() throws Exception {
		// No file is given, so New has to ask for a template.
		frame = TestFrames.start(null);
		CountDownLatch done = click(frame, "File", "New");
		// The Integer 3 is used by answer as an index into the pane's listed choices, not as an
		// option value.
		answer("Choose a template board", 3);
		await(done);
		HullModel board = frame.getBoard();
		assertEquals(274.32, board.getBoardLength(), 1e-9);
		assertEquals(7, board.getSlices().size());
		assertArrayEquals(new double[] { 100, 0, 20 }, board.getTranslation(), 0);
		assertNull(frame.getFile());
	}

	@Test
	public void saveWritesABoardThatReopensTheSame() throws Exception {
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		// The original bytes are kept so the refused Save can be shown to have left the file
		// untouched.
		byte[] template = Files.readAllBytes(file.toPath());
		frame = TestFrames.start(file);
		// Without a licence Save refuses and leaves the file as it was.
		CountDownLatch done = click(frame, "File", "Save");
		answer("license is required", JOptionPane.OK_OPTION);
		await(done);
		assertArrayEquals(template, Files.readAllBytes(file.toPath()));

		// Behind the gate: the board is written in its file's format and reopened.
		HullModel board = frame.getBoard();
		// Comments holding a newline and a backslash must still come back unchanged after the
		// write and reopen.
		board.setComments("line one\nline two \\ end");
		((BezierCurve) board.getProfileCurve().getPointList().get(2)).getStartPoint().setLocation(90.5, 24.5);
		board.recomputeSlices();
		// The write and the reopen run together on the event thread, in that order, so openFile
		// reads the bytes just written and replaces the frame's board.
		TestFrames.onEdt(() -> {
			try {
				new DocumentFile(frame.getFile()).write(board);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			frame.openFile(file);
		});
		// Without a new model the describe check below would only compare the board with itself.
		assertTrue(frame.getBoard() != board);
		assertEquals(describe(board), describe(frame.getBoard()));
		assertEquals(board.getComments(), frame.getBoard().getComments());
	}

	@Test
	public void openReadsAnXmlBoardWrittenInAnotherLocaleAndListsIt() throws Exception {
		File text = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		File xml = new File(folder.getRoot(), "xml.brd");
		HullModel board = BoardReader2.openBoard(text);
		board.getProfileCurve().getGuideList().addPoint(new GuidePoint(new Point2D.Double(50, 10)));
		Locale locale = Locale.getDefault();
		// The German default locale writes numbers with a decimal comma, so any writer or reader
		// that formats numbers with the default locale would fail here; finally restores the
		// locale for the other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			// The first write names the XML format, and the second must find that format from the
			// file's existing content and keep it.
			new DocumentFile(xml, new AkuShaperXmlFormat()).write(board);
			// Save finds the format from the content.
			new DocumentFile(xml).write(board);
			// The frame is started and Open runs inside the try block, so reading also happens
			// under the German locale.
			frame = TestFrames.start(null);
			CountDownLatch done = click(frame, "File", "Open");
			choose(xml);
			await(done);
		} finally {
			Locale.setDefault(locale);
		}
		HullModel back = frame.getBoard();
		assertEquals(xml, frame.getFile());
		// Length, thickness and volume are compared within tolerances, volume within a thousandth
		// of its own value, while the slice count, comments and guide point must match exactly.
		assertEquals(board.getBoardLength(), back.getBoardLength(), 0.01);
		assertEquals(board.getTotalWidth(), back.getTotalWidth(), 1e-6);
		assertEquals(board.getMaxDifference(), back.getMaxDifference(), 0.01);
		assertEquals(board.getVolume(), back.getVolume(), board.getVolume() / 1000);
		assertEquals(board.getSlices().size(), back.getSlices().size());
		assertEquals(board.getComments(), back.getComments());
		List guides = back.getProfileCurve().getGuideList().points;
		assertEquals(1, guides.size());
		assertEquals(new Point2D.Double(50, 10), ((GuidePoint) guides.get(0)).point);
		assertEquals(0, ((BezierCurve) back.getProfileCurve().getPointList().get(0)).getStartPoint().getX(), 1e-9);
		assertNotNull(item(frame, "File", "Recent Files", "xml.brd"));
	}

	@Test
	public void openReadsAnIndentedXmlBoardWithAndWithoutMachineSettings() throws Exception {
		HullModel board = BoardReader2.openBoard(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		board.getProfileCurve().getGuideList().addPoint(new GuidePoint(new Point2D.Double(50, 10)));
		board.setCentreZ(7);
		File xml = new File(folder.getRoot(), "indented.brd");
		new DocumentFile(xml, new AkuShaperXmlFormat()).write(board);
		// Putting each element on its own indented line checks that the reader ignores whitespace
		// between elements.
		String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).replace("><", ">\n  <");
		Files.write(xml.toPath(), text.getBytes(StandardCharsets.UTF_8));
		HullModel back = BoardReader2.openBoard(xml);
		// The stern point and the centre Z set above must survive the indented file.
		assertArrayEquals(board.getSternPoint(), back.getSternPoint(), 1e-9);
		assertEquals(7, back.getCentreZ(), 0);

		// With (?s) the dot also matches newlines, so the whole akushaper element goes even across
		// many lines; the board must still open with its length and guide point.
		text = text.replaceAll("(?s)<akushaper>.*</akushaper>", "");
		Files.write(xml.toPath(), text.getBytes(StandardCharsets.UTF_8));
		back = BoardReader2.openBoard(xml);
		assertEquals(board.getBoardLength(), back.getBoardLength(), 0.01);
		assertEquals(1, back.getProfileCurve().getGuideList().points.size());
	}

	@Test
	public void brxOpensWithItsPasswordOnlyAndCancelsKeepTheBoard() throws Exception {
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		File brx = new File(folder.getRoot(), "made.brx");
		File saved = new File(folder.getRoot(), "saved.brx");
		frame = TestFrames.start(file);
		HullModel board = frame.getBoard();
		// Make brx file, behind gate 1: the board in mode 4 under the password's key.
		board.setMode(4);
		// The key text is "fish" followed by the salt; the later answer " FISH" opens the file
		// only if the frame trims and lower-cases a typed password the same way.
		BoardFileCodec.writeBrx(board, brx, " Fish ".trim().toLowerCase() + "BRX_PASSWORD_SALT");
		board.setMode(0);
		// Save As a .brx (behind gate 25): a cancelled password leaves no file.
		CountDownLatch done = later(() -> new DocumentFile(saved).write(board));
		// A null answer cancels the password prompt.
		answer("Give a password", null);
		await(done);
		assertFalse(saved.exists());
		done = later(() -> new DocumentFile(saved).write(board));
		answer("Give a password", "Fish");
		await(done);
		// The frame's board is put back in mode 0 while both files are still expected to open in
		// mode 4.
		board.setMode(0);

		done = click(frame, "File", "Open");
		choose(brx);
		answer("Enter the password", "wrong");
		answer("Password incorrect", JOptionPane.OK_OPTION);
		await(done);
		// A failed open keeps the same board object and the same file in the frame.
		assertSame(board, frame.getBoard());
		assertEquals(file, frame.getFile());
		done = later(() -> frame.openFile(brx));
		answer("Enter the password", null);
		await(done);
		assertSame(board, frame.getBoard());

		// The codec-written file and the Save As file must both open with the spaced, upper-case
		// password and give the same shape in mode 4.
		for (File locked : new File[] { brx, saved }) {
			done = later(() -> frame.openFile(locked));
			answer("Enter the password", " FISH");
			await(done);
			assertEquals(locked, frame.getFile());
			assertEquals(4, frame.getBoard().getMode());
			assertEquals(describe(board), describe(frame.getBoard()));
		}
	}

	@Test
	public void ghostAndImageBoardsAreShownBehindTheBoard() throws Exception {
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		File ghost = TestFrames.board(TestFrames.LONGBOARD, folder.getRoot());
		File image = new File(folder.getRoot(), "outline.png");
		// A blank 400 by 100 image is enough, since only where it is placed is checked.
		ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		frame = TestFrames.start(file);
		CountDownLatch done = click(frame, "File", "Ghost Board");
		choose(ghost);
		await(done);
		// The ghost board is held as the board's mirror hull.
		assertEquals(274.32, frame.getBoard().getMirrorHull().getBoardLength(), 1e-9);
		assertTrue(frame.isShowGhostBoard());

		// Loading the image for each view asks for the tail to be set, and that message is
		// acknowledged.
		for (String view : new String[] { "Profile", "Outline" }) {
			done = click(frame, "File", "Image Board", view);
			choose(image);
			answer("To Set Tail", JOptionPane.OK_OPTION);
			await(done);
		}
		assertNotNull(frame.getProfileImage());
		// Holding n, then t, and clicking marks the nose and the tail: the image's nose lands on the
		// board's nose (x = board length) and its tail on the board's tail (x = 0).
		BoardCanvas2 outline = frame.getTabbedPane().getOutlineView();
		// mark returns the image point that lies under the clicked screen point.
		Point2D nose = mark(outline, KeyEvent.VK_N, 300, 200);
		Point2D tail = mark(outline, KeyEvent.VK_T, 900, 250);
		// computeTransform maps image points onto the board, so the marked nose and tail must land
		// at the board's ends within 1e-4.
		AffineTransform placed = frame.getOutlineImage().computeTransform(frame.getBoard(), 0);
		assertEquals(0, placed.transform(nose, null).distance(frame.getBoard().getBoardLength(), 0), 1e-4);
		assertEquals(0, placed.transform(tail, null).distance(0, 0), 1e-4);
	}

	@Test
	public void exportedPartsImportBackOntoAnotherBoard() throws Exception {
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		File other = TestFrames.board(TestFrames.LONGBOARD, folder.getRoot());
		frame = TestFrames.start(file);
		HullModel shortboard = frame.getBoard();
		String[] parts = { "Outline", "Profile", "Slice" };
		for (String part : parts) {
			CountDownLatch done = click(frame, "File", "Export", part);
			// Every part is exported under the same name "part", and the import below expects the
			// files part.otl, part.pro and part.slc.
			choose(new File(folder.getRoot(), "part"));
			await(done);
		}
		TestFrames.onEdt(() -> frame.openFile(other));
		HullModel board = frame.getBoard();
		// The slice count from before the import shows that exactly one slice is added.
		int slices = board.getSlices().size();
		String[] files = { "part.otl", "part.pro", "part.slc" };
		for (int i = 0; i < parts.length; i++) {
			CountDownLatch done = click(frame, "File", "Import", parts[i]);
			choose(new File(folder.getRoot(), files[i]));
			if (i == 2) {
				// The slice import asks for a position in a dialog with a text field; 100 is typed
				// and the first button found in component order is clicked.
				JTextField x = await(JTextField.class, "Import a Slice?");
				EventQueue.invokeAndWait(() -> {
					x.setText("100");
					find(x.getTopLevelAncestor(), JButton.class).doClick(0);
				});
			}
			await(done);
		}
		// 274.32 / 187.96 ≈ 1.4595: imported outline, profile and keel points are stretched in x
		// from the shortboard's length to this board's and keep their y.
		double stretch = 274.32 / 187.96;
		assertStretched(shortboard.getProfileCurve(), board.getProfileCurve(), stretch);
		assertStretched(shortboard.buildWaterlineCurve(), board.buildWaterlineCurve(), stretch);
		assertStretched(shortboard.getKeelCurve(), board.getKeelCurve(), stretch);
		assertEquals(slices + 1, board.getSlices().size());
		// The added slice must sit at exactly x = 100, the typed position.
		assertTrue(board.toString(), board.getSlices().stream().anyMatch(s -> ((Station) s).getX3() == 100));
	}

	@Test
	public void damagedBoardFilesAreRefusedWithTheMessagesTheFrameTells() throws Exception {
		String good = new String(Files.readAllBytes(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()).toPath()),
				StandardCharsets.UTF_8);
		// A serial line of 45 zeros in place of the mode line fails the checksum.
		assertEquals("Bad checksum", refusal(good.replace("mode 0", "serial " + "0".repeat(45))));
		// A decimal comma in a number is refused as an IllegalArgumentException.
		assertTrue(refusal(good.replace("length 187.96", "length 1,88")).startsWith("IllegalArgumentException"));
		// The file is cut right after the line holding "slice 15", so it ends partway through the
		// slices.
		assertTrue(refusal(good.substring(0, good.indexOf("\n", good.indexOf("slice 15")) + 1)).startsWith("IllegalArgumentException"));
		assertEquals("The board file is from a newer version", refusal(good.replace("board 1", "board 2")));
		assertEquals("Not a board file", refusal("outline 1\nend\n"));
		// The Board Manager and cut log readers.
		File bad = folder.newFile("bad.brd");
		// Only the first 300 characters are kept; readBoardQuietly answers such a file with null
		// instead of throwing.
		Files.write(bad.toPath(), good.substring(0, 300).getBytes(StandardCharsets.UTF_8));
		assertNull(BoardFileCodec.readBoardQuietly(bad));
		assertEquals(187.96, BoardFileCodec.readBoardFile(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()))
				.getBoardLength(), 1e-9);
		// A wrong password, and a file too short to hold one.
		byte[] brx = encrypted(BoardFileCodec.readBoardFile(new File(folder.getRoot(), "62_Generic_Shortboard.brd")));
		assertEquals(187.96, BoardFileCodec.readBoard(new ByteArrayInputStream(brx), "key").getBoardLength(), 1e-9);
		// The encrypted board read with the wrong key gives "Password incorrect"; five zero bytes
		// are too short and give "Not a brx file". data == brx compares the references to pick the
		// expected message.
		for (byte[] data : new byte[][] { brx, new byte[5] }) {
			try {
				BoardFileCodec.readBoard(new ByteArrayInputStream(data), "other");
				fail();
			} catch (BadBoardException e) {
				assertEquals(data == brx ? "Password incorrect" : "Not a brx file", e.getMessage());
			}
		}
	}

	@Test
	public void shape3dAndDsdFilesOpen() throws Exception {
		// Behind gate 4, which only adds their filters to the chooser.
		StringBuilder s3d = new StringBuilder("<S><Board><Length>200</Length><Thickness>6</Thickness><Width>50</Width>"
				+ "<Number_of_slices>7</Number_of_slices><Name>Owner</Name><Author>Shaper</Author><Nose_rocker>12</Nose_rocker>"
				+ "<Tail_rocker>5</Tail_rocker><DeckComputed>0</DeckComputed>");
		// Each curve is followed by nine numbers, three points of x, y and z.
		String[] curves = { "Outline", "0 0 0 100 25 0 200 0 0", "Bottom", "0 0 12 100 0 0 200 0 5", "Deck", "0 0 12 100 0 6 200 0 5" };
		// i runs over 0, 2 … 14: the first three steps write Outline, Bottom and Deck, and i = 6 …
		// 14 write Couples_1 … Couples_5 at x = (i − 4) · 15, that is 30, 60, 90, 120 and 150.
		for (int i = 0; i < 6 + 5 * 2; i += 2) {
			String name = i < 6 ? curves[i] : "Couples_" + (i / 2 - 2);
			String[] v = (i < 6 ? curves[i + 1] : "X 0 0 X 20 2 X 0 5".replace("X", "" + (i - 4) * 15)).split(" ");
			s3d.append("<" + name + "><Bezier3d>");
			// The same three points fill the control polygon and both tangent polygons.
			for (String tag : new String[] { "Control_points", "Tangents_1", "Tangents_2" }) {
				s3d.append("<" + tag + "><Polygone3d>");
				for (int p = 0; p < 9; p += 3) {
					s3d.append("<Point3d><x>" + v[p] + "</x><y>" + v[p + 1] + "</y><z>" + v[p + 2] + "</z></Point3d>");
				}
				s3d.append("</Polygone3d></" + tag + ">");
			}
			for (int p = 0; p < 3; p++) {
				s3d.append("<Tangent_type_point_" + p + ">1</Tangent_type_point_" + p + ">");
			}
			s3d.append("</Bezier3d></" + name + ">");
		}
		File file = folder.newFile("board.s3d");
		Files.write(file.toPath(), s3d.append("</Board></S>").toString().getBytes(StandardCharsets.UTF_8));
		HullModel board = new DocumentFile(file).read();
		// The first 38 characters are "200.000000000", "50.000000000" and "6.000000000" joined by
		// spaces: length, width and thickness.
		assertEquals("200.000000000 50.000000000 6.000000000", describe(board).substring(0, 38));
		// Seven slices are expected, matching Number_of_slices rather than the five couples
		// written.
		assertEquals(7, board.getSlices().size());
		assertEquals("Owner", board.getBoardOwner());

		java.nio.ByteBuffer dsd = java.nio.ByteBuffer.allocate(2000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The 17 text bytes and 11 zero bytes put the float at offset 28; a length of 2 there
		// reads back as 200.
		dsd.put("h Owner_*Comment@".getBytes(StandardCharsets.US_ASCII)).put(new byte[11]).putFloat(2f);
		file = folder.newFile("board.srf");
		Files.write(file.toPath(), dsd.array());
		board = new DocumentFile(file).read();
		assertEquals(200, board.getBoardLength(), 0);
		assertEquals("Owner Comment", board.getBoardOwner() + " " + board.getComments());
		// a file that is not a binary board is refused, not opened as an empty board
		file = folder.newFile("empty.srf");
		try {
			new DocumentFile(file).read();
			fail("read");
		} catch (IOException expected) {
		}
	}

	private static byte[] encrypted(HullModel board) throws Exception {
		// The board is written into memory under the key "key", giving the bytes of an encrypted
		// board.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		BoardFileCodec.write(board, out, "key");
		return out.toByteArray();
	}

	/**
	 * Returns the message of the BadBoardException; a read that succeeds fails the test, and any
	 * other exception propagates.
	 */
	private static String refusal(String content) throws Exception {
		try {
			BoardFileCodec.readBoard(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		} catch (BadBoardException e) {
			return e.getMessage();
		}
		throw new AssertionError("read");
	}

	/**
	 * Compares only the start point of each segment, index by index, after checking the segment
	 * counts agree.
	 */
	private static void assertStretched(Spline from, Spline to, double stretch) {
		assertEquals(from.getPointList().size(), to.getPointList().size());
		for (int i = 0; i < from.getPointList().size(); i++) {
			Point2D a = ((BezierCurve) from.getPointList().get(i)).getStartPoint();
			Point2D b = ((BezierCurve) to.getPointList().get(i)).getStartPoint();
			assertEquals(a.getX() * stretch, b.getX(), 1e-6);
			assertEquals(a.getY(), b.getY(), 1e-6);
		}
	}

	/** Length, width, thickness, the curves' points and the slices' positions and points. */
	static String describe(HullModel board) {
		// Locale.ROOT fixes the decimal point, so the text does not change with the default locale
		// that another test switches.
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(Locale.ROOT, "%.9f %.9f %.9f", board.getBoardLength(), board.getTotalWidth(),
				board.getMaxDifference()));
		for (Spline curve : new Spline[] { board.getProfileCurve(), board.buildWaterlineCurve(), board.getKeelCurve() }) {
			points(sb.append("\ncurve"), curve.getPointList());
		}
		for (Iterator it = board.getSlices().iterator(); it.hasNext();) {
			Station slice = (Station) it.next();
			points(sb.append("\nslice ").append(slice.getX3()), slice.getPointList());
		}
		return sb.toString();
	}

	/**
	 * Appends the start point and both handles of each segment.
	 */
	private static void points(StringBuilder sb, List points) {
		for (Object p : points) {
			BezierCurve c = (BezierCurve) p;
			for (Point2D q : new Point2D[] { c.getStartPoint(), c.getHandle1(), c.getHandle2() }) {
				sb.append(String.format(Locale.ROOT, " %.9f %.9f", q.getX(), q.getY()));
			}
		}
	}

	/** Holds the key over the view and releases the mouse at x, y; returns the image point under it. */
	private static Point2D mark(BoardCanvas2 view, int key, int x, int y) throws Exception {
		Point2D[] image = new Point2D[1];
		TestFrames.onEdt(() -> {
			try {
				// The transform is cloned so that preConcatenate below does not change the object
				// computeTransform returned.
				AffineTransform shown = (AffineTransform) frameOf(view).getOutlineImage()
						.computeTransform(view.getSection(), 0).clone();
				// The result maps image points to screen pixels, so its inverse takes the click
				// point back to the image.
				shown.preConcatenate(view.getViewport().buildTransform(view.getWidth(), view.getHeight()));
				image[0] = shown.inverseTransform(new Point2D.Double(x, y), null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Key press, mouse release, key release: the view sees the key still held when the
			// mouse is released.
			long now = System.currentTimeMillis();
			view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
			view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_RELEASED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
		});
		return image[0];
	}

	private static ShaperFrame2 frameOf(Component view) {
		return (ShaperFrame2) javax.swing.SwingUtilities.getWindowAncestor(view);
	}

	// ------------------------------------------------------------------ driving the window

	interface Job {
		void run() throws Exception;
	}

	/** Runs the job later on the event thread; the latch opens when it has returned. */
	static CountDownLatch later(Job job) {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// a refused write ends here, as in the menu actions
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	/** Clicks the menu item at the path (menu texts) later on the event thread. */
	static CountDownLatch click(ShaperFrame2 frame, String... path) {
		// A missing item fails the test with the whole menu path in the message.
		JMenuItem item = item(frame, path);
		assertNotNull(String.join(" > ", path), item);
		return later(() -> item.doClick(0));
	}

	/**
	 * Walks the menus one text per step and gives null once a step finds nothing.
	 */
	static JMenuItem item(ShaperFrame2 frame, String... path) {
		MenuElement element = frame.getJMenuBar();
		for (String name : path) {
			element = element == null ? null : find(element, name);
		}
		return (JMenuItem) element;
	}

	/**
	 * Searches depth first but never descends into a JMenuItem that does not match; as JMenu is
	 * one, each level of a path has to be named.
	 */
	private static MenuElement find(MenuElement parent, String name) {
		for (MenuElement child : parent.getSubElements()) {
			if (child instanceof JMenuItem && name.equals(((JMenuItem) child).getText())) {
				return child;
			}
			MenuElement found = child instanceof JMenuItem ? null : find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void await(CountDownLatch done) throws Exception {
		// Waits up to 20 seconds, then lets TestFrames.idle settle the window before the checks.
		assertTrue("the action did not end", done.await(20, TimeUnit.SECONDS));
		TestFrames.idle();
	}

	/** Chooses the file in the file dialog that shows next. */
	static void choose(File file) throws Exception {
		// Any shown dialog holding a file chooser is taken, whatever its title.
		JFileChooser chooser = await(JFileChooser.class, null);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Answers the option pane whose message holds the text: typed text (null cancels), the index of
	 * a listed choice, or the option value.
	 */
	static void answer(String message, Object value) throws Exception {
		JOptionPane pane = await(JOptionPane.class, message);
		EventQueue.invokeAndWait(() -> {
			// A pane without input takes the value as its answer; an input pane treats null as
			// cancel, an Integer as an index into its choices, and anything else as the typed
			// text.
			if (!pane.getWantsInput()) {
				pane.setValue(value);
			} else if (value == null) {
				pane.setValue(JOptionPane.CANCEL_OPTION);
			} else {
				pane.setInputValue(value instanceof Integer ? pane.getSelectionValues()[(Integer) value] : value);
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
	}

	/** Waits for a shown dialog that holds a component of the type and whose title or message holds the text. */
	static <T extends Component> T await(Class<T> type, String text) throws Exception {
		// 400 tries 50 ms apart give the dialog about 20 seconds to appear.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				T found = window instanceof JDialog && window.isShowing() ? find((JDialog) window, type) : null;
				// The title is matched, and for an option pane its message too; a null text
				// matches any dialog holding the type.
				String title = found == null ? "" : ((JDialog) window).getTitle() + " "
						+ (found instanceof JOptionPane ? ((JOptionPane) found).getMessage() : "");
				if (found != null && (text == null || title.contains(text))) {
					return found;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog: " + text);
	}

	/**
	 * Searches depth first and returns the first match in component order, or null.
	 */
	static <T extends Component> T find(Container box, Class<T> type) {
		for (Component c : box.getComponents()) {
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
