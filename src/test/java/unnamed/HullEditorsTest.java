/*
 * Drives the hull editor tabs of a running main frame with synthetic mouse events, key events and
 * menu clicks, then checks the board model and the dimension readouts. Each test opens a fresh
 * frame on the short board file in a temporary folder and closes it afterwards. The helpers switch
 * tabs and paint the selected panel, send presses, drags and releases on the event thread, call a
 * panel's key listeners directly, and poll the showing windows for dialogs that menu actions open.
 * Readouts are read by reflection from label fields of the dimension panel, so most assertions
 * compare a readout's text before and after an edit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Area 4b jobs: the Slices menu and tab, the Top and Bottom tabs with the rocker tools and the
 * image board marks, the side panel and the board view tab; each driven as the user drives it.
 */
public class HullEditorsTest {

	/**
	 * Gives each test its own folder for the board files and the profile image, removed after the
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Replaced by the test that restarts the frame with no board.
	 */
	private ShaperFrame2 frame;
	/**
	 * Holds the model of the first opened file. A test that opens another file reads
	 * frame.getBoard() instead of this field.
	 */
	private HullModel board;

	@Before
	public void setUp() throws Exception {
		frame = TestFrames.start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		board = frame.getBoard();
	}

	@After
	public void tearDown() throws Exception {
		// Closing after every test keeps old windows out of the Window.getWindows() scans that
		// await and later tests run.
		TestFrames.close(frame);
	}

	// Job 16: Add a New Slice in cm, Move Current Slice in mm, Delete Current Slice.
	@Test
	public void slicesMenuAddsMovesAndDeletesASlice() throws Exception {
		// Tab 1 is the Slices tab.
		HullEditorPanel view = show(1);
		List slices = board.getSlices();
		int count = slices.size();
		// Saved so that the finally block restores the unit system even if an assertion fails
		// after the switch to cm and then mm.
		UnitSystem units = frame.getUnitSystem();
		try {
			// With cm selected, the dialog value 120 becomes x3 = 120.0. After the switch to mm,
			// 1100 becomes 110.0, so slice positions are held in centimetres.
			TestFrames.onEdt(() -> button(frame, AbstractButton.class, "cm").doClick());
			// The item is clicked through invokeLater, so the modal Add dialog does not block this
			// thread and fillDialog can find it.
			menu("Add a New Slice");
			fillDialog("Add a Slice?", "120");
			assertEquals(count + 1, slices.size());
			assertEquals(120.0, view.getCurrentSliceObject().getX3(), 1e-9);
			assertEquals("Added slice at x = 120.0 which is a clone of slice at 122.174", status());

			TestFrames.onEdt(() -> button(frame, AbstractButton.class, "mm").doClick());
			menu("Move Current Slice");
			fillDialog("Move Slice?", "1100");
			assertEquals(110.0, view.getCurrentSliceObject().getX3(), 1e-9);
		} finally {
			TestFrames.onEdt(() -> frame.setUnits(units));
		}

		// Captured before the delete so the removal can be checked by identity, not by position.
		Station moved = view.getCurrentSliceObject();
		menu("Delete Current Slice");
		assertEquals(count, slices.size());
		assertFalse(slices.contains(moved));
	}

	// Job 18: a click in the outline strip picks a slice, Space/Shift+Space/number keys step, a
	// drag edits the slice and the volume readout follows.
	@Test
	public void slicesTabChoosesStepsAndEditsSlices() throws Exception {
		HullEditorPanel view = show(1);
		Station second = (Station) board.getSlices().get(2);
		// Maps the slice's x and a height of 0.6 times the total width through
		// boardView.inverseTransform to a panel point in the outline strip. The click then lands
		// two pixels above that point.
		Point2D strip = view.boardView.inverseTransform.transform(
				new Point2D.Double(second.getX3(), board.getTotalWidth() * 0.6), null);
		click(view, new Point((int) strip.getX(), (int) strip.getY() - 2));
		assertEquals(2, view.getSliceIndex());
		assertTrue(status(), status().startsWith("Looking at slice number 2"));

		// Space steps from slice 2 to 3, Shift+Space steps back to 2, and the 3 key jumps straight
		// to slice 3.
		typeKey(view, KeyEvent.VK_SPACE, 0);
		assertEquals(3, view.getSliceIndex());
		typeKey(view, KeyEvent.VK_SPACE, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(2, view.getSliceIndex());
		typeKey(view, KeyEvent.VK_3, 0);
		assertEquals(3, view.getSliceIndex());

		String volume = readout("volumeLitersValue");
		Station slice = view.getCurrentSliceObject();
		double apex = slice.getSecondPoint().getStartPoint().getY();
		// Dragging the slice's second point 20 pixels up must raise its y, so upward on screen is
		// upward in the model, and the volume text must change.
		drag(view, ((BezierCurve) slice.getPointList().get(1)).getStartCopy(), 0, -20);
		assertTrue(slice.getSecondPoint().getStartPoint().getY() > apex);
		assertNotEquals(volume, readout("volumeLitersValue"));
	}

	// Job 19: dragging a deck point and a bottom end point changes thickness and rocker readouts.
	@Test
	public void topAndBottomTabsEditDeckAndBottom() throws Exception {
		HullPanel top = show(2);
		String thickness = readout("thicknessFtValue");
		double deck = board.getMaxDifference();
		// Deck point 3, dragged 30 pixels up on the Top tab, must raise the maximum deck-to-keel
		// difference and change the thickness readout.
		drag(top, point(top.getActiveCurve(), 3), 0, -30);
		assertTrue(board.getMaxDifference() > deck);
		assertNotEquals(thickness, readout("thicknessFtValue"));

		HullPanel bottom = show(3);
		Path keel = bottom.getActiveCurve();
		String nose = readout("noseRockerFtValue");
		double end = board.getKeelHeightAtEnd();
		// The last keel point on the Bottom tab (tab 3) is dragged up. That raises the keel height
		// at the end and changes the nose rocker readout.
		drag(bottom, point(keel, keel.getPointList().size() - 1), 0, -30);
		assertTrue(board.getKeelHeightAtEnd() > end);
		assertNotEquals(nose, readout("noseRockerFtValue"));
	}

	// Job 19: N Rocker / T Rocker then Up bends the nose / the tail; the readouts follow.
	@Test
	public void rockerButtonsBendNoseAndTail() throws Exception {
		HullPanel top = show(2);
		String nose = readout("noseRockerFtValue");
		String tail = readout("tailRockerFtValue");
		// The N Rocker button switches the frame into NOSE_ROCKER mode. The Up key then changes
		// the nose rocker readout and leaves the tail readout alone.
		TestFrames.onEdt(() -> ShaperFrame2.getNRockerButton(frame).doClick());
		assertEquals(EditMode.NOSE_ROCKER, frame.getEditMode());
		typeKey(top, KeyEvent.VK_UP, 0);
		assertNotEquals(nose, readout("noseRockerFtValue"));
		assertEquals(tail, readout("tailRockerFtValue"));

		TestFrames.onEdt(() -> ShaperFrame2.getTRockerButton(frame).doClick());
		assertEquals(EditMode.TAIL_ROCKER, frame.getEditMode());
		typeKey(top, KeyEvent.VK_UP, 0);
		assertNotEquals(tail, readout("tailRockerFtValue"));
	}

	// Job 19: with a profile image loaded, n+click and t+click move the image's nose and tail
	// marks onto the board's nose and tail.
	@Test
	public void imageBoardNoseAndTailMarks() throws Exception {
		File image = folder.newFile("profile.png");
		// A blank 400 by 100 PNG is enough, because only the image's placement is checked.
		ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		HullPanel top = show(2);
		menu("Profile");
		// The Profile menu item opens a file chooser. Selecting and approving must happen on the
		// event thread, and invokeAndWait waits for that before the info message is looked for.
		JFileChooser chooser = await(JFileChooser.class, c -> true);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(image);
			chooser.approveSelection();
		});
		JOptionPane info = await(JOptionPane.class, p -> true);
		TestFrames.onEdt(() -> info.setValue(JOptionPane.OK_OPTION));
		// Paints once after the image is loaded, before any transform is read.
		TestFrames.onEdt(() -> top.paintImmediately(top.getBounds()));

		// The screen transform is built from the panel's size. The n mark must bring the clicked
		// pixel to the board point (length, keel height at end), and the t mark must bring it to
		// (0, keel height at nose).
		AffineTransform screen = top.getViewport().buildTransform(top.getWidth(), top.getHeight());
		mark(top, KeyEvent.VK_N, new Point(300, 300), screen.transform(new Point2D.Double(board.getBoardLength(), board.getKeelHeightAtEnd()), null));
		mark(top, KeyEvent.VK_T, new Point(1100, 320), screen.transform(new Point2D.Double(0, board.getKeelHeightAtNose()), null));
	}

	// Job 20: the side panel shows the selected point; collapse, continuous and remove act on it.
	@Test
	public void sidePanelShowsAndEditsTheSelectedPoint() throws Exception {
		HullPanel top = show(2);
		Path deck = top.getActiveCurve();
		BezierCurve curve = (BezierCurve) deck.getPointList().get(3);
		// The click selects deck point 3, and the side panel must then hold that same curve object
		// and show its x formatted in the frame's unit system.
		click(top, point(deck, 3));
		PointEditPanel side = frame.getSidePanel();
		assertSame(curve, side.selectedPoint.controlPoints);
		assertTrue(texts(side), texts(side).contains(DimensionPanel.formatValue(curve.getStartPoint().getX(), frame.getUnitSystem())));

		// These side-panel buttons are found by tooltip. Collapsing yellow sets handle 1 onto the
		// start point, and collapsing red does the same for handle 2.
		TestFrames.onEdt(() -> ((AbstractButton) button(side, JComponent.class, "Collapse the yellow point to the blue")).doClick());
		assertEquals(curve.getStartPoint(), curve.getHandle1());
		TestFrames.onEdt(() -> ((AbstractButton) button(side, JComponent.class, "Collapse the red point to the blue")).doClick());
		assertEquals(curve.getStartPoint(), curve.getHandle2());
		boolean smooth = curve.isSmooth();
		// Continuous toggles the smooth flag, so the check compares against the flag read just
		// before.
		TestFrames.onEdt(() -> ((AbstractButton) button(side, JComponent.class, "Makes the point continuous")).doClick());
		assertEquals(!smooth, curve.isSmooth());

		int points = deck.getPointList().size();
		// Remove drops the curve from the deck's point list and clears the side panel's selection
		// to null.
		TestFrames.onEdt(() -> ((AbstractButton) button(side, JComponent.class, "Remove this point")).doClick());
		assertEquals(points - 1, deck.getPointList().size());
		assertFalse(deck.getPointList().contains(curve));
		assertEquals(null, side.selectedPoint);
	}

	// Job 22: the board view is the ninth tab; dragging a slice anchor writes the slice, undo
	// writes it back.
	@Test
	public void boardViewTabEditsTheSliceAnchors() throws Exception {
		// Tab index 8 is titled Hull. Its selected model is the view's own board path, which holds
		// two fewer anchors than the board has slices.
		BoardEditorPanel view = show(8);
		assertEquals("Hull", frame.getTabbedPane().getTitleAt(8));
		Path anchors = frame.getTabbedPane().getSelectedModel();
		assertSame(view.getBoard(), anchors);
		assertEquals(board.getSlices().size() - 2, anchors.getPointList().size());

		AnchoredCurve anchor = (AnchoredCurve) anchors.getPointList().get(2);
		double height = anchor.profile.getSecondPoint().getStartPoint().getY();
		String volume = readout("volumeLitersValue");
		// Dragging anchor 2 up by 20 pixels raises its slice's second point and changes the
		// volume. Undo must put back both the height, within 1e-9, and the exact volume text.
		drag(view, anchor.getStartCopy(), 0, -20);
		assertTrue(anchor.profile.getSecondPoint().getStartPoint().getY() > height);
		assertNotEquals(volume, readout("volumeLitersValue"));
		TestFrames.onEdt(() -> frame.getUndoButton().doClick());
		assertEquals(height, anchor.profile.getSecondPoint().getStartPoint().getY(), 1e-9);
		assertEquals(volume, readout("volumeLitersValue"));
	}

	// The rule the drags rest on: a drag released on the panel border is undone, and the board
	// view writes nothing into the slice.
	@Test
	public void dragReleasedOnTheBorderIsUndone() throws Exception {
		HullPanel top = show(2);
		double y = ((BezierCurve) top.getActiveCurve().getPointList().get(3)).getStartPoint().getY();
		// A drag of minus the panel height is clamped at y = 0 in drag, so the release lands on
		// the top edge. The point must end where it started.
		drag(top, point(top.getActiveCurve(), 3), 0, -top.getHeight());
		assertEquals(y, ((BezierCurve) top.getActiveCurve().getPointList().get(3)).getStartPoint().getY(), 1e-9);

		BoardEditorPanel view = show(8);
		AnchoredCurve anchor = (AnchoredCurve) view.getBoard().getPointList().get(2);
		double height = anchor.profile.getSecondPoint().getStartPoint().getY();
		drag(view, anchor.getStartCopy(), 0, -view.getHeight());
		assertEquals(height, anchor.profile.getSecondPoint().getStartPoint().getY(), 1e-9);
		// Anchor 2 is read again from the list after the undone drag.
		anchor = (AnchoredCurve) view.getBoard().getPointList().get(2);
		// The anchor sits at the slice's x, and its y equals the slice height plus the keel's y at
		// that x, both within 1e-9.
		assertEquals(anchor.profile.getX3(), anchor.getStartPoint().getX(), 1e-9);
		assertEquals(height, anchor.getStartPoint().getY() - board.getKeelCurve().yAt(anchor.profile.getX3()), 1e-9);
		// A normal drag afterwards still edits the slice.
		drag(view, anchor.getStartCopy(), 0, -20);
		assertTrue(anchor.profile.getSecondPoint().getStartPoint().getY() > height);
	}

	// Rules under Move / Delete: nose and tail never move, a slice can't pass its neighbours,
	// deleting twice never removes the nose, and four slices always stay.
	@Test
	public void moveAndDeleteKeepNoseTailAndOrder() throws Exception {
		HullEditorPanel view = show(1);
		List slices = board.getSlices();
		Station tail = (Station) slices.get(slices.size() - 1);
		// The tail is the last slice and the nose is the first; moveSlice refuses to move either.
		// Slice 2 may move to just below slice 3's x but not past it.
		TestFrames.onEdt(() -> view.setSliceIndex(slices.size() - 1));
		assertFalse(view.moveSlice(tail.getX3() - 1));
		TestFrames.onEdt(() -> view.setSliceIndex(0));
		assertFalse(view.moveSlice(1));
		TestFrames.onEdt(() -> view.setSliceIndex(2));
		double next = ((Station) slices.get(3)).getX3();
		assertFalse(view.moveSlice(next + 1));
		assertTrue(view.moveSlice(next - 1));

		Station nose = (Station) slices.get(0);
		// The current slice is still index 2 after the move, so two deletes remove inner slices
		// and keep the nose and tail objects in place.
		menu("Delete Current Slice");
		menu("Delete Current Slice");
		assertSame(nose, slices.get(0));
		assertSame(tail, slices.get(slices.size() - 1));

		// The short board starts with 7 slices, so three deletes leave 4. The fourth delete only
		// shows the last-slice warning.
		menu("Delete Current Slice");
		assertEquals(4, slices.size());
		menu("Delete Current Slice");
		// The warning pane is matched by its message, so other open panes are skipped.
		JOptionPane warning = await(JOptionPane.class, p -> "You cannot remove the last slice.".equals(p.getMessage()));
		TestFrames.onEdt(() -> warning.setValue(JOptionPane.OK_OPTION));
		assertEquals(4, slices.size());
	}

	// A new board resets the slices view: its per-slice histories follow the new slice count.
	@Test
	public void newBoardResetsTheSliceHistories() throws Exception {
		HullEditorPanel view = show(1);
		menu("Delete Current Slice");
		menu("Delete Current Slice");
		// The long board is opened after two deletes on the short board. Selecting its last inner
		// slice (size minus 2) must work with the slice count of the new board.
		File file = TestFrames.board(TestFrames.LONGBOARD, folder.getRoot());
		TestFrames.onEdt(() -> frame.openFile2(file));
		int last = frame.getBoard().getSlices().size() - 2;
		TestFrames.onEdt(() -> view.setSliceIndex(last));
		assertNotNull(view.getHelper());
		assertEquals(last, view.getSliceIndex());
	}

	// No board: every editor tab paints its empty view.
	@Test
	public void editorsPaintWithoutABoard() throws Exception {
		TestFrames.close(frame);
		// The frame is restarted with no file. Each show call below selects and paints one editor
		// tab, and there is no assertion beyond the null board.
		frame = TestFrames.start(null);
		assertEquals(null, frame.getBoard());
		for (int tab : new int[] { 1, 2, 3, 8 }) {
			show(tab);
		}
	}

	// Keypad arrows nudge a point on press and recompute the board on release (Top tab, board view).
	@Test
	public void keypadNudgeRecomputesOnRelease() throws Exception {
		HullPanel top = show(2);
		// Clicking deck point 3 selects it for the keypad nudge.
		click(top, point(top.getActiveCurve(), 3));
		String thickness = readout("thicknessFtValue");
		// Ten KP_UP presses nudge the point, and a single release follows. The readout is compared
		// only after the release.
		for (int i = 0; i < 10; i++) {
			key(top, KeyEvent.KEY_PRESSED, KeyEvent.VK_KP_UP, 0);
		}
		key(top, KeyEvent.KEY_RELEASED, KeyEvent.VK_KP_UP, 0);
		assertNotEquals(thickness, readout("thicknessFtValue"));

		BoardEditorPanel view = show(8);
		AnchoredCurve anchor = (AnchoredCurve) view.getBoard().getPointList().get(2);
		double height = anchor.profile.getSecondPoint().getStartPoint().getY();
		// The same nudge on board view anchor 2 must raise its slice's second point.
		click(view, anchor.getStartCopy());
		for (int i = 0; i < 10; i++) {
			key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_KP_UP, 0);
		}
		key(view, KeyEvent.KEY_RELEASED, KeyEvent.VK_KP_UP, 0);
		assertTrue(anchor.profile.getSecondPoint().getStartPoint().getY() > height);
	}

	/**
	 * The unchecked cast trusts the caller to expect the panel type of that tab; a wrong type
	 * fails at the caller's assignment.
	 */
	private <T extends EditorPanel> T show(int tab) throws Exception {
		TestFrames.onEdt(() -> frame.getTabbedPane().setSelectedIndex(tab));
		@SuppressWarnings("unchecked")
		T panel = (T) frame.getTabbedPane().getSelectedPanel();
		// Paints synchronously before returning, so the panel has been drawn once before the test
		// works out screen positions.
		TestFrames.onEdt(() -> panel.paintImmediately(panel.getBounds()));
		return panel;
	}

	private static Point2D point(Path curve, int index) {
		// The returned copy is passed straight to click and drag as a panel position.
		return ((BezierCurve) curve.getPointList().get(index)).getStartCopy();
	}

	private static void mouse(Component c, int id, Point2D p, int modifiers) {
		// Rounds the point to the nearest pixel and dispatches a single-click BUTTON1 event
		// straight to the component on the calling thread. The callers run it on the event thread.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers,
				(int) Math.round(p.getX()), (int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1));
	}

	private static void click(Component c, Point2D p) throws Exception {
		TestFrames.onEdt(() -> {
			// The press carries the button-down mask and the release carries no modifiers, as a
			// real click does.
			mouse(c, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
			mouse(c, MouseEvent.MOUSE_RELEASED, p, 0);
		});
	}

	/** Presses at p, drags in five steps by (dx, dy) and releases there. */
	private static void drag(EditorPanel c, Point2D p, int dx, int dy) throws Exception {
		// Copied so that p is only read.
		Point2D from = new Point2D.Double(p.getX(), p.getY());
		TestFrames.onEdt(() -> {
			mouse(c, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK);
			// Five steps of a fifth each. For dy = -20, y moves by -4, -8, -12, -16 and -20.
			for (int i = 1; i <= 5; i++) {
				// Math.max clamps y at 0, so a drag above the panel ends on its top edge.
				mouse(c, MouseEvent.MOUSE_DRAGGED, new Point2D.Double(from.getX() + dx * i / 5.0,
						Math.max(0, from.getY() + dy * i / 5.0)), InputEvent.BUTTON1_DOWN_MASK);
			}
			mouse(c, MouseEvent.MOUSE_RELEASED, new Point2D.Double(from.getX() + dx, Math.max(0, from.getY() + dy)), 0);
		});
	}

	private static void key(Component c, int id, int code, int modifiers) throws Exception {
		TestFrames.onEdt(() -> {
			// The key char is ' ' for Space and the digit itself for VK_0 to VK_9, whose codes
			// equal '0' to '9'. Any other key gets CHAR_UNDEFINED.
			KeyEvent e = new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code,
					code == KeyEvent.VK_SPACE ? ' ' : code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9 ? (char) code : KeyEvent.CHAR_UNDEFINED);
			// The listeners are called directly, not dispatched, so the panel needs no keyboard
			// focus. Any id other than KEY_PRESSED goes to keyReleased, and no KEY_TYPED event is
			// sent.
			for (KeyListener l : c.getKeyListeners()) {
				if (id == KeyEvent.KEY_PRESSED) {
					l.keyPressed(e);
				} else {
					l.keyReleased(e);
				}
			}
		});
	}

	private static void typeKey(Component c, int code, int modifiers) throws Exception {
		// Sends a press and then a release, and no typed event.
		key(c, KeyEvent.KEY_PRESSED, code, modifiers);
		key(c, KeyEvent.KEY_RELEASED, code, modifiers);
	}

	/** Holds the key, clicks at p and checks that the image pixel under p now shows at target. */
	private static void mark(HullPanel top, int code, Point p, Point2D target) throws Exception {
		// The click point is mapped back through the panel's inverseTransform before the mark and
		// forward again afterwards, so the difference shows where the same image pixel now lands.
		Point2D pixel = top.inverseTransform.inverseTransform(p, null);
		// The key is held while the click happens and is released after it.
		key(top, KeyEvent.KEY_PRESSED, code, 0);
		click(top, p);
		key(top, KeyEvent.KEY_RELEASED, code, 0);
		Point2D shown = top.inverseTransform.transform(pixel, null);
		assertEquals(target.getX(), shown.getX(), 1e-3);
		assertEquals(target.getY(), shown.getY(), 1e-3);
	}

	private void menu(String text) throws Exception {
		// The item is found anywhere under the menu bar by its text or tooltip. TestFrames.idle
		// runs after the queued click.
		JMenuItem item = button(frame.getJMenuBar(), JMenuItem.class, text);
		EventQueue.invokeLater(item::doClick);
		TestFrames.idle();
	}

	/** Waits for the modal dialog, types the value into its field and presses Ok. */
	private static void fillDialog(String title, String value) throws Exception {
		// Matches the showing text field whose top-level window is a JDialog with the given title,
		// so fields in other dialogs are skipped.
		JTextField field = await(JTextField.class, f -> f.isShowing() && f.getTopLevelAncestor() instanceof JDialog
				&& title.equals(((JDialog) f.getTopLevelAncestor()).getTitle()));
		JDialog dialog = (JDialog) field.getTopLevelAncestor();
		// Setting the text and clicking Ok happen in one event-thread task.
		TestFrames.onEdt(() -> {
			field.setText(value);
			button(dialog, AbstractButton.class, "Ok").doClick();
		});
	}

	private static String readout(String name) throws Exception {
		Field field = DimensionPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		// The null receiver works only for a static field; an instance field here would throw.
		return ((javax.swing.JLabel) field.get(null)).getText();
	}

	private String status() throws Exception {
		// volumeField is an instance field, read from the frame's drawing canvas. The status
		// messages the tests check are read from it.
		Field field = DimensionPanel.class.getDeclaredField("volumeField");
		field.setAccessible(true);
		return ((JTextField) field.get(frame.getDrawingCanvas())).getText();
	}

	private static String texts(Container c) {
		StringBuilder all = new StringBuilder();
		// Only direct children are read, space-separated. Text fields nested deeper are left out.
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				all.append(((JTextField) child).getText()).append(' ');
			}
		}
		return all.toString();
	}

	/** The first component of the type whose text or tooltip is the text. */
	private static <T extends JComponent> T button(Container c, Class<T> type, String text) {
		// A JMenu keeps its items in its popup, so getMenuComponents is walked for it. The search
		// is depth-first.
		for (Component child : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
			// A tooltip match counts for any component of the type, while a text match counts only
			// for buttons. Null comes back when nothing matches.
			if (type.isInstance(child) && (text.equals(((JComponent) child).getToolTipText())
					|| child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = button((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Polls the showing windows for a component of the type that passes the test. */
	private static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
		// At most 100 rounds of 50 ms, about five seconds, over the showing windows only. After
		// that the wait fails with an AssertionError.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() ? find(w, type, test) : null;
				if (found != null) {
					TestFrames.idle();
					return found;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			// The predicate is only called on components already of the type, so it can rely on
			// the cast.
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
