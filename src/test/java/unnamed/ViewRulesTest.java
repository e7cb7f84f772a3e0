/*
 * Checks the coordinate rules the editor views are built on, without drawing anything. AxisRange
 * tests map model points through buildTransform and back, then zoom, move and compare views.
 * EditHistory tests push and undo spline states while watching the frame's undo and redo buttons.
 * fitRectangle tests widen or heighten a dragged box to the panel's shape. One frame with no board
 * serves the whole class, since EditHistory switches that frame's buttons on and off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the editor views rest on: AxisRange mapping and navigation, EditHistory stores, zoom box fitting. */
public class ViewRulesTest {

	/**
	 * Shared by every test, but only the EditHistory test touches it, and it does so from the
	 * event thread.
	 */
	private static ShaperFrame2 frame;

	@BeforeClass
	public static void start() throws Exception {
		frame = TestFrames.start(null);
	}

	@AfterClass
	public static void close() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void axisRangeMapsRangeOntoPanelAndBack() {
		// nose right, y up, reference line a quarter below the middle
		AxisRange view = new AxisRange(new double[] { -10, 210 }, 5, true, 0.25, true);
		// The range's 220 units fill 440 pixels, so the scale is 2. y 5 sits on the reference line
		// at 150 + 0.25 × 300 = 225, and 10 units higher is 20 pixels up, at 205.
		AffineTransform forward = view.buildTransform(440, 300);
		assertEquals(2.0, view.getScale(), 1e-12);
		assertPoint(0, 225, forward.transform(new Point2D.Double(-10, 5), null));
		assertPoint(440, 205, forward.transform(new Point2D.Double(210, 15), null));
		assertPoint(440, 205, view.toScreen(210, 15));
		Point2D back = view.createInverseTransform(440, 300).transform(new Point2D.Double(123, 45), null);
		assertPoint(123, 45, view.inverseTransform.transform(back, null));

		// nose left mirrors x; not upright puts y down
		AxisRange mirrored = new AxisRange(new double[] { -10, 210 }, 0, false, false);
		AffineTransform m = mirrored.buildTransform(440, 300);
		// With the four-argument constructor, y 0 lands on the middle row, 150, and -10 lands on
		// the right edge. A point 10 units higher is drawn 20 pixels lower.
		assertPoint(440, 150, m.transform(new Point2D.Double(-10, 0), null));
		assertPoint(0, 170, m.transform(new Point2D.Double(210, 10), null));
	}

	@Test
	public void axisRangeZoomsAboutItsMiddleAndMovesTheBoardOnScreen() {
		AxisRange view = new AxisRange(new double[] { 0, 100 }, 0, true, 0.0, true);
		view.zoom(true);
		// Zooming in trims a tenth of the range from each end, taking 0..100 to 10..90. Zooming
		// out again restores 0..100.
		assertEquals(10, view.range[0], 1e-9);
		assertEquals(90, view.range[1], 1e-9);
		view.zoom(false);
		assertEquals(0, view.range[0], 1e-9);
		assertEquals(100, view.range[1], 1e-9);

		for (boolean noseRight : new boolean[] { true, false }) {
			for (boolean upright : new boolean[] { true, false }) {
				AxisRange v = new AxisRange(new double[] { 0, 100 }, 0, upright, 0.0, noseRight);
				Point2D before = v.buildTransform(200, 100).transform(new Point2D.Double(50, 10), null);
				v.moveX(true, true);
				v.moveY(true);
				Point2D after = v.buildTransform(200, 100).transform(new Point2D.Double(50, 10), null);
				// Every orientation pair must give the same screen motion: 20 pixels right and 20
				// pixels up, at scale 2.
				assertEquals(20, after.getX() - before.getX(), 1e-9);
				assertEquals(-20, after.getY() - before.getY(), 1e-9);
				v.moveX(false, false);
				// After this call the point ends 18 pixels right of where it started, so this move
				// takes it 2 pixels back.
				assertEquals(18, v.buildTransform(200, 100).transform(new Point2D.Double(50, 10), null).getX()
						- before.getX(), 1e-9);
			}
		}
	}

	@Test
	public void axisRangeEqualsComparesTheViewNotItsCachedTransforms() {
		AxisRange a = new AxisRange(new double[] { 0, 100 }, 1, false, true);
		AxisRange b = new AxisRange(new double[] { 0, 100 }, 1, false, 0.0, true);
		a.buildTransform(300, 200);
		// The transform cached by buildTransform does not count toward equality. The four-argument
		// constructor equals the five-argument one given 0.0.
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		// Each case changes just one of: the range, the second argument, upright, the reference
		// fraction or the nose side.
		assertNotEquals(a, new AxisRange(new double[] { 0, 101 }, 1, false, true));
		assertNotEquals(a, new AxisRange(new double[] { 0, 100 }, 2, false, true));
		assertNotEquals(a, new AxisRange(new double[] { 0, 100 }, 1, true, true));
		assertNotEquals(a, new AxisRange(new double[] { 0, 100 }, 1, false, 0.25, true));
		assertNotEquals(a, new AxisRange(new double[] { 0, 100 }, 1, false, false));
	}

	@Test
	public void editHistoryKeepsTenStepsAndDrivesTheButtons() throws Exception {
		TestFrames.onEdt(() -> {
			EditHistory history = new EditHistory(frame);
			Spline[] states = new Spline[13];
			for (int i = 0; i < states.length; i++) {
				states[i] = spline(100 + i);
			}
			Spline empty = states[0];
			// Undo with nothing stored returns a copy of the given state rather than the state
			// itself.
			Path copy = history.undo(empty);
			assertNotSame(empty, copy);
			assertEquals(100, ((Spline) copy).getLength(), 1e-9);
			assertFalse(frame.getUndoButton().isEnabled());

			for (int i = 0; i < 12; i++) {
				history.push(states[i]);
			}
			assertTrue(frame.getUndoButton().isEnabled());
			assertFalse(frame.getRedoButton().isEnabled());
			// the two oldest fell out
			Path current = states[12];
			// There were twelve pushes, but only ten undos reach back, down to states[2];
			// states[0] and states[1] were dropped.
			for (int i = 11; i >= 2; i--) {
				current = history.undo(current);
				assertSame(states[i], current);
			}
			assertFalse(frame.getUndoButton().isEnabled());
			assertTrue(frame.getRedoButton().isEnabled());
			// Past the oldest stored step, undo again returns a copy.
			assertNotSame(current, history.undo(current));

			// Redo from states[2] gives back states[3], whose length is 103.
			assertEquals(3, ((Spline) history.redo(current)).getLength() - 100, 1e-9);
			assertTrue(frame.getUndoButton().isEnabled());
			// a new edit drops what could be redone
			history.push(states[5]);
			assertFalse(frame.getRedoButton().isEnabled());
			history.clear();
			assertFalse(frame.getUndoButton().isEnabled());
		});
	}

	@Test
	public void zoomBoxTakesThePanelShapeWhicheverWayItIsDrawn() {
		// a tall box is widened about its centre to the panel's 2:1
		assertRect(75, 0, 100, 50, EditorPanel.fitRectangle(100, 0, 150, 50, 400, 200));
		// a flat box is heightened about its centre
		assertRect(0, -25, 200, 100, EditorPanel.fitRectangle(0, 0, 200, 50, 400, 200));
		// dragged up and to the left: the same box
		assertRect(0, -25, 200, 100, EditorPanel.fitRectangle(200, 50, 0, 0, 400, 200));
	}

	private static Spline spline(double length) {
		// getLength of these splines reports the given length, which the history test uses to tell
		// its states apart.
		return new Spline(length, new ArrayList<>(Arrays.asList(new BezierCurve(0, 0, 0, 0, 0, 0, false, false),
				new BezierCurve(length, 0, length, 0, length, 0, false, false))));
	}

	private static void assertPoint(double x, double y, Point2D p) {
		assertEquals(x, p.getX(), 1e-9);
		assertEquals(y, p.getY(), 1e-9);
	}

	private static void assertRect(double x, double y, double w, double h, Rectangle2D r) {
		assertEquals(x, r.getX(), 1e-9);
		assertEquals(y, r.getY(), 1e-9);
		assertEquals(w, r.getWidth(), 1e-9);
		assertEquals(h, r.getHeight(), 1e-9);
	}
}
