/*
 * Starts the program on a copy of the short test board, paints the outline canvas, then drives it
 * with mouse and key events built by hand and dispatched on the event thread. The tests check the
 * outline spline's points, the viewport's range, the frame's edit mode, and whether the Undo and
 * Redo buttons are enabled. Expected distances are converted from screen pixels to board units by
 * dividing by the viewport's scale. Each click and drag ends with a synchronous repaint, so the
 * canvas is drawn again before the test reads its state. Buttons are found by their text or
 * tooltip with a depth-first search of the frame's components.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 17 and 21: the Outline tab edited with mouse and keys, its view tools, and Undo / Redo. */
public class OutlineTabTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;
	/**
	 * The outline view under test; its viewport turns pixel moves into board units in the expected
	 * values.
	 */
	private BoardCanvas2 canvas;

	@Before
	public void setUp() throws Exception {
		// A new frame is started for each test and closed after it, so edits and undo history
		// never carry over between tests.
		frame = TestFrames.start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		canvas = frame.getPanel().getOutlineView();
		paint();
	}

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void draggedPointChangesOutlineUndoRestoresRedoRepeats() throws Exception {
		Spline outline = frame.getBoard().getProfileCurve();
		double x = point(outline, 2).getStartPoint().getX();
		double width = outline.yAt(x);
		assertFalse(frame.getUndoButton().isEnabled());

		Point2D at = point(outline, 2).getStartCopy();
		drag(at, new Point2D.Double(at.getX(), at.getY() + 40));
		double moved = outline.yAt(x);
		// Moving 40 pixels on screen moves the curve by 40 / scale board units; at a scale of 4
		// pixels per unit that is 10 units.
		assertEquals(width + 40 / canvas.getViewport().getScale(), moved, 0.1);
		assertTrue(frame.getUndoButton().isEnabled());

		// Undo must restore the values into the same Spline object, which the assertSame below
		// checks, rather than put a copy on the board.
		TestFrames.onEdt(frame.getUndoButton()::doClick);
		assertEquals(width, outline.yAt(x), 1e-9);
		assertSame(outline, frame.getBoard().getProfileCurve());
		assertTrue(frame.getRedoButton().isEnabled());
		assertFalse(frame.getUndoButton().isEnabled());

		TestFrames.onEdt(frame.getRedoButton()::doClick);
		assertEquals(moved, outline.yAt(x), 1e-9);
		assertFalse(frame.getRedoButton().isEnabled());

		// a drag released on the panel's edge is cancelled and leaves nothing to undo
		paint();
		at = point(outline, 2).getStartCopy();
		// The release is on the canvas's bottom row. The outline keeps the redone value, and a
		// single Undo then returns to the first width, so the cancelled drag added no undo step.
		drag(at, new Point2D.Double(at.getX(), canvas.getHeight() - 1));
		assertEquals(moved, outline.yAt(x), 1e-9);
		TestFrames.onEdt(frame.getUndoButton()::doClick);
		assertEquals(width, outline.yAt(x), 1e-9);
	}

	@Test
	public void addPointModeAddsOnlyNearTheCurveAndUndoRemovesIt() throws Exception {
		Spline outline = frame.getBoard().getProfileCurve();
		int count = outline.getPointList().size();
		Point2D on = canvas.getViewport().toScreen(55, outline.yAt(55));

		TestFrames.onEdt(ShaperFrame2.getAddPointButton(frame)::doClick);
		// The click is 40 pixels off the curve, so no point is added, the hint is shown and the
		// mode falls back to NORMAL. That is why the button is pressed again before the click on
		// the curve.
		click(new Point2D.Double(on.getX(), on.getY() - 40));
		assertEquals(count, outline.getPointList().size());
		assertTrue(showsText("Click on the top half of the curve to add your point."));
		assertEquals(EditMode.NORMAL, frame.getEditMode());

		TestFrames.onEdt(ShaperFrame2.getAddPointButton(frame)::doClick);
		click(on);
		assertEquals(count + 1, outline.getPointList().size());
		// The new point at x = 55 lands at index 2 of the point list, within 0.2 units.
		assertEquals(55, point(outline, 2).getStartPoint().getX(), 0.2);

		TestFrames.onEdt(frame.getUndoButton()::doClick);
		assertEquals(count, outline.getPointList().size());
	}

	@Test
	public void sidePanelRemovesSelectedPointAndUndoBringsItBack() throws Exception {
		Spline outline = frame.getBoard().getProfileCurve();
		int count = outline.getPointList().size();
		click(point(outline, 2).getStartCopy());
		assertSame(point(outline, 2), canvas.getSelectedHandle().controlPoints);

		// The remove button carries no text, so it is found by its tooltip.
		TestFrames.onEdt(((AbstractButton) find(frame, c -> c instanceof AbstractButton
				&& "Remove this point".equals(((AbstractButton) c).getToolTipText())))::doClick);
		assertEquals(count - 1, outline.getPointList().size());
		TestFrames.onEdt(frame.getUndoButton()::doClick);
		assertEquals(count, outline.getPointList().size());
	}

	@Test
	public void draggedHandleOfContinuousPointTurnsTheOtherHandle() throws Exception {
		Spline outline = frame.getBoard().getProfileCurve();
		Point2D anchor = (Point2D) point(outline, 2).getStartPoint().clone();
		assertTrue(point(outline, 2).isSmooth());
		Point2D handle = point(outline, 2).getHandle1Copy();
		// Only the first handle is dragged, 30 pixels up. The anchor must stay where it is.
		drag(handle, new Point2D.Double(handle.getX(), handle.getY() - 30));

		BezierCurve moved = point(outline, 2);
		assertEquals(anchor, moved.getStartPoint());
		assertTrue(moved.getHandle1().getY() < anchor.getY() - 1);
		// The cross product of the two handle vectors, each measured from the anchor, is zero only
		// when both handles lie on one line through the anchor, which keeps the point smooth.
		double cross = (moved.getHandle1().getX() - anchor.getX()) * (moved.getHandle2().getY() - anchor.getY())
				- (moved.getHandle1().getY() - anchor.getY()) * (moved.getHandle2().getX() - anchor.getX());
		assertEquals(0, cross, 1e-6);
	}

	@Test
	public void keysStepBetweenPointsAndNudgeWithOneUndoStep() throws Exception {
		Spline outline = frame.getBoard().getProfileCurve();
		// D from no selection picks the last point, D again the one before it
		key(KeyEvent.VK_D);
		key(KeyEvent.VK_D);
		// Index -2 is the second point from the end, the one the second D selected.
		BezierCurve point = point(outline, -2);
		assertSame(point, canvas.getSelectedHandle().controlPoints);
		assertSame(canvas.getSelectedHandle(), frame.getSidePanel().selectedPoint);
		double y = point.getStartPoint().getY();

		paint();
		// a held key repeats its press and is released once: one undo step
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.VK_UP, KeyEvent.KEY_PRESSED);
		}
		key(KeyEvent.VK_UP, KeyEvent.KEY_RELEASED);
		point = point(outline, -2);
		// Each of the three repeated presses moves the point by one pixel, 1 / scale board units.
		// The single release leaves one undo step, which the one Undo below reverses.
		assertEquals(y - 3 / canvas.getViewport().getScale(), point.getStartPoint().getY(), 1e-6);

		TestFrames.onEdt(frame.getUndoButton()::doClick);
		point = point(outline, -2);
		assertEquals(y, point.getStartPoint().getY(), 1e-9);
	}

	@Test
	public void zoomBoxZoomFitAndPKeyRestore() throws Exception {
		AxisRange fit = canvas.getViewport();
		TestFrames.onEdt(ShaperFrame2.getZoomBoxButton(frame)::doClick);
		assertEquals(EditMode.ZOOM, frame.getEditMode());
		int w = canvas.getWidth(), h = canvas.getHeight();
		// The zoom box runs from a quarter to half of the panel's width and height.
		drag(new Point2D.Double(w / 4.0, h / 4.0), new Point2D.Double(w / 2.0, h / 2.0));
		AxisRange zoomed = canvas.getViewport();
		// the box, a quarter of the panel each way, shows a quarter of the range, centred on it
		double left = fit.getTransform().transform(new Point2D.Double(w / 4.0, 0), null).getX();
		assertEquals(left, zoomed.range[0], 2 / fit.getScale());
		assertEquals((fit.range[1] - fit.range[0]) / 4, zoomed.range[1] - zoomed.range[0], 2 / fit.getScale());
		assertEquals(EditMode.NORMAL, frame.getEditMode());

		TestFrames.onEdt(((AbstractButton) find(frame, c -> c instanceof AbstractButton
				&& "Zoom Fit".equals(((AbstractButton) c).getText())))::doClick);
		// Zoom Fit gives a viewport equal to the first one. P then brings back the zoomed viewport
		// object itself, not a copy of it.
		assertEquals(fit, canvas.getViewport());
		key(KeyEvent.VK_P);
		assertSame(zoomed, canvas.getViewport());
	}

	@Test
	public void oneToOneShowsFixedSpanAndBack() throws Exception {
		AxisRange fit = canvas.getViewport();
		AbstractButton oneToOne = (AbstractButton) find(frame,
				c -> c instanceof AbstractButton && "1 : 1".equals(((AbstractButton) c).getText()));
		TestFrames.onEdt(oneToOne::doClick);
		double length = frame.getBoard().getBoardLength();
		// 1 : 1 shows a span of 330 board units centred on half the board length. A second click
		// on the button returns to the fit view.
		assertEquals(330, canvas.getViewport().range[1] - canvas.getViewport().range[0], 1e-9);
		assertEquals(length / 2, (canvas.getViewport().range[0] + canvas.getViewport().range[1]) / 2, 1e-9);
		TestFrames.onEdt(oneToOne::doClick);
		assertEquals(fit, canvas.getViewport());
	}

	@Test
	public void panZoomBarMovesZoomsAlignsAndSpotChecks() throws Exception {
		ActionDispatcher bar = (ActionDispatcher) find(frame, c -> c instanceof ActionDispatcher);
		AxisRange view = canvas.getViewport();
		double[] before = view.range.clone();
		double width = before[1] - before[0];

		press(bar, "zoom in; + key");
		// Zoom in divides the span by 1.25 and zoom out multiplies it back; for example 250
		// becomes 200 and then 250 again.
		assertEquals(width / 1.25, view.range[1] - view.range[0], 1e-9);
		press(bar, "zoom out; - key");
		assertEquals(width, view.range[1] - view.range[0], 1e-9);

		// with the nose right, moving the board right shows lower x
		press(bar, "move the board right");
		assertTrue(view.range[0] < before[0]);
		press(bar, "move the board left");
		assertEquals(before[0], view.range[0], 1e-9);
		// Moving up is checked only as a change of the viewport's origin.
		double origin = view.origin;
		press(bar, "move the board up");
		assertNotEquals(origin, view.origin, 1e-9);

		press(bar, "align the board on the left; l (ell) key");
		// Left align puts the range's start at -2% of the board length, and right align puts its
		// end at 102%. For a board length of 200 these are -4 and 204, and the span stays the
		// same.
		assertEquals(frame.getBoard().getBoardLength() * -0.02, canvas.getViewport().range[0], 1e-9);
		press(bar, "align the board on the right; r key");
		assertEquals(frame.getBoard().getBoardLength() * 1.02, canvas.getViewport().range[1], 1e-9);
		assertEquals(width, canvas.getViewport().range[1] - canvas.getViewport().range[0], 1e-9);
		assertTrue(showsText("p, u, z toggle, +/- zoom, r and l align"));

		// Spot Check hides points and guide points while held
		AbstractButton check = button(bar, "p key will toggle pan on or off");
		// Spot Check acts only while the button is held. doClick would press and release at once,
		// so the press and release events are sent separately and the state is checked between
		// them.
		TestFrames.onEdt(() -> check.dispatchEvent(new MouseEvent(check, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertFalse(frame.isShowPoints());
		assertFalse(frame.isShowGuidePoints());
		TestFrames.onEdt(() -> check.dispatchEvent(new MouseEvent(check, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertTrue(frame.isShowPoints());
		assertTrue(frame.isShowGuidePoints());
	}

	/** The point at the index, counted from the end when negative. */
	private static BezierCurve point(Spline outline, int index) {
		// With ten points, index -2 becomes 10 - 2 = 8.
		return (BezierCurve) outline.getPointList().get(index < 0 ? outline.getPointList().size() + index : index);
	}

	private void paint() throws Exception {
		// paintImmediately draws at once on the event thread, so the drawing is finished before
		// the test goes on.
		TestFrames.onEdt(() -> canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight()));
	}

	private void mouse(int id, Point2D p, int modifiers) throws Exception {
		// Board positions are rounded to whole pixels. Each event is a single click of button 1
		// with the given modifiers.
		TestFrames.onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers,
				(int) Math.round(p.getX()), (int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1)));
	}

	private void click(Point2D p) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, p, 0);
		paint();
	}

	private void drag(Point2D from, Point2D to) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1_DOWN_MASK);
		// A drag sends one move to the midpoint and then one to the end, so the canvas gets two
		// drag events before the release.
		mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double((from.getX() + to.getX()) / 2,
				(from.getY() + to.getY()) / 2), MouseEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, to, MouseEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, to, 0);
		paint();
	}

	private void key(int code) throws Exception {
		key(code, KeyEvent.KEY_PRESSED);
		key(code, KeyEvent.KEY_RELEASED);
	}

	private void key(int code, int id) throws Exception {
		// No modifiers and no character are set, so only the key code reaches the canvas.
		TestFrames.onEdt(() -> canvas.dispatchEvent(new KeyEvent(canvas, id, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED)));
	}

	private void press(ActionDispatcher bar, String tip) throws Exception {
		TestFrames.onEdt(button(bar, tip)::doClick);
	}

	private static AbstractButton button(Container in, String tip) {
		// The pan and zoom bar's buttons are told apart only by their tooltips.
		return (AbstractButton) find(in, c -> c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()));
	}

	private boolean showsText(String text) {
		return find(frame, c -> c instanceof JTextComponent && text.equals(((JTextComponent) c).getText())) != null;
	}

	/**
	 * Searches depth-first, testing each child before going into it, and returns the first match
	 * or null. The container passed in is never tested itself.
	 */
	static Component find(Container in, Predicate<Component> test) {
		for (Component c : in.getComponents()) {
			if (test.test(c)) {
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
