package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Board model and geometry: the rules the dimension readouts, slice checks, importers and cuts rest on. */
public class HullGeometryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	private HullModel template() throws Exception {
		HullModel hull = new DocumentFile(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot())).read();
		hull.buildWaterlineCurve();
		return hull;
	}

	/** The strip's length, width, thickness, rockers and volume, against the file and an own integration. */
	@Test
	public void templateReadoutsMatchTheBoard() throws Exception {
		HullModel hull = template();
		assertEquals(187.96, hull.getBoardLength(), 1e-9);
		assertEquals(189.35, hull.updateSheer(true), 0.01);
		assertEquals(48.26, hull.computeTotalWidth(), 0.001);
		assertEquals(6.0298, hull.computeMaxDifference(), 0.001);
		assertEquals(12.7, hull.getKeelHeightAtEnd(), 1e-6);
		assertEquals(5.08, hull.getKeelHeightAtNose(), 1e-6);
		// 26.22 l: slice areas by polygon, blended between slices, times outline and deck-keel
		assertEquals(26.22, hull.getVolume() / 1000, 0.1);
		assertEquals(hull.getVolume() / 354.88, Double.parseDouble(hull.formatDisplacement()), 0.01);
	}

	/** Slices > Bad Points Check, "Yes": the acute slice is smoothed at its size, the volume follows; end slices are no dead points. */
	@Test
	public void badPointsCheckFixesAcuteSlice() throws Exception {
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		String text = new String(Files.readAllBytes(file.toPath()));
		Files.write(file.toPath(), text.replace("24.0806 1.9894 24.0806 0.8952 24.0806 3.8069", "24.0806 1.9894 28.0 0.8952 28.0 3.8069").getBytes());
		frame = TestFrames.start(file);
		HullModel hull = frame.getBoard();
		assertEquals(Collections.singletonList(3), hull.indicesOfNonSingular());
		assertEquals(Collections.emptyList(), hull.indicesOfSingular());
		double before = hull.getVolume();
		EventQueue.invokeLater(() -> frame.checkSliceWarnings(hull.indicesOfNonSingular(), hull.indicesOfSingular()));
		press("Yes");
		assertEquals(Collections.emptyList(), hull.indicesOfNonSingular());
		Station slice = (Station) hull.getSlices().get(3);
		assertEquals(hull.getProfileCurve().yAt(slice.getX3()), ((BezierCurve) slice.getPointList().get(1)).getStartPoint().getX(), 0.05);
		assertTrue(Math.abs(hull.getVolume() - before) > 100);
		assertEquals(hull.formatVolume(), DimensionPanel.volumeLitersValue.getText());
	}

	private static void press(String label) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JButton button = w instanceof JDialog && w.isShowing() ? find((Container) w, label) : null;
				if (button != null) {
					TestFrames.onEdt(button::doClick);
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + label);
	}

	private static JButton find(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && label.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			JButton b = child instanceof Container ? find((Container) child, label) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** A clone is a whole, separate hull: it neither throws nor shares curves or slices. */
	@Test
	public void cloneIsSeparateHull() throws Exception {
		HullModel hull = template();
		HullModel copy = (HullModel) hull.clone();
		copy.recomputeSlices();
		assertEquals(hull.getVolume(), copy.getVolume(), 0.1);
		copy.getKeelCurve().getPoint(0).translateY(1);
		copy.getSlices().remove(3);
		assertEquals(5.08, hull.getKeelHeightAtNose(), 1e-6);
		assertEquals(6.08, copy.getKeelHeightAtNose(), 1e-6);
		assertEquals(7, hull.getSlices().size());
	}

	/** A binary (.srf) board: read whole, and its anchor, bow, stern and keel points are separate arrays. */
	@Test
	public void binaryImportKeepsReferencePointsApart() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(4000).order(ByteOrder.LITTLE_ENDIAN);
		b.put("X Test*Notes@".getBytes()).position(b.position() + 11);
		b.putFloat(1.8f);
		for (int i = 0; i < 17; i++) {
			b.putFloat(0.05f);
		}
		b.position(b.position() + 115);
		// outline, keel, rail, deck, deck apex: height at five stations, handles 10 cm either side
		double[][] ys = { { 0, .15, .25, .15, 0 }, { .10, .03, 0, .02, .05 }, { 0, .02, .03, .02, 0 }, { .12, .09, .07, .08, .07 }, { 0, .01, .01, .01, 0 } };
		for (double[] y : ys) {
			for (int n = 0; n < 5; n++) {
				for (double dx : new double[] { 0, .1, -.1 }) {
					b.putFloat((float) (1.8 * n / 4 + dx)).putFloat((float) y[n]).putFloat(0f).position(b.position() + (dx == 0 ? 12 : 0));
				}
				b.position(b.position() + 28);
			}
			b.position(b.position() + 3);
		}
		File file = folder.newFile("test.srf");
		Files.write(file.toPath(), b.array());
		HullModel hull = BoardReader2.openBoard(file);
		assertEquals(180, hull.getBoardLength(), 1e-3);
		assertEquals(50, hull.getTotalWidth(), 0.01);
		assertEquals(7, hull.getMaxDifference(), 0.01);
		assertEquals(3, hull.getSlices().size());
		hull.setAnchorPoint(new double[] { 10, 0, 0 });
		assertEquals(60, hull.getBowPoint()[0], 0);
		assertEquals(0, hull.getSternPoint()[0], 0);
		assertEquals(0, hull.getKeelPoint()[0], 0);
	}

	/** Offset contours (slice view, cuts) build on every slice, soft and hard rail, inside the slice. */
	@Test
	public void offsetContoursLieInsideEachSlice() throws Exception {
		HullModel hull = template();
		for (int degree : new int[] { hull.getCurveDegree(), 0 }) {
			hull.setCurveDegree(degree);
			for (Object o : hull.getSlices().subList(1, hull.getSlices().size() - 1)) {
				Station slice = (Station) o;
				double halfWidth = hull.getProfileCurve().yAt(slice.getX3());
				double depth = hull.getDifferenceAt(slice.getX3());
				ContourBuilder builder = new ContourBuilder(hull, 0.5);
				BoundaryContour top = builder.buildTopContour(slice);
				BoundaryContour rail = builder.buildRailContour(slice);
				assertArrayEquals(new double[] { 0, depth }, Arrays.copyOfRange(top.points[0], 2, 4), 1e-6);
				assertArrayEquals(new double[] { 0, 0 }, Arrays.copyOfRange(rail.points[0], 2, 4), 1e-6);
				for (BoundaryContour contour : new BoundaryContour[] { top, rail }) {
					assertTrue(contour.points.length > 5);
					// each point: offset along the outward normal, then the point on the slice
					for (double[] p : contour.points) {
						assertTrue(Arrays.toString(p), p[2] > -1e-6 && p[2] < halfWidth + 1e-6 && p[3] > -1e-6 && p[3] < depth + 1e-6);
						assertEquals(hull.getWaterlineOffset() / 2, Math.hypot(p[0], p[1]), 1e-6);
					}
				}
			}
		}
	}

	/** solveCubic/solveQuadratic: every real root, each branch (three roots, one root either sign, falls to quadratic, none). */
	@Test
	public void rootSolversFindEveryRealRoot() {
		assertRoots(new double[] { -6, 11, -6, 1 }, 1, 2, 3);
		assertRoots(new double[] { 0, -1, 0, 1 }, -1, 0, 1);
		assertRoots(new double[] { -1, 0, 0, 1 }, 1);
		assertRoots(new double[] { 2, 1, 2, 1 }, -2);
		assertRoots(new double[] { 2, -3, 1, 0 }, 1, 2);
		assertRoots(new double[] { 1, 0, 1, 0 });
		assertRoots(new double[] { 3, 1.5, 0, 0 }, -2);
		assertEquals(-1, MathUtil.solveQuadratic(new double[] { 1, 0, 0 }, new double[2]));
		double[] same = { 2, -3, 1 };
		assertEquals(2, MathUtil.solveQuadratic(same, same));
		assertEquals(3, same[0] + same[1], 1e-12);
	}

	private static void assertRoots(double[] coeffs, double... expected) {
		double[] roots = new double[3];
		int n = MathUtil.solveCubic(coeffs.clone(), roots);
		double[] found = Arrays.copyOf(roots, Math.max(n, 0));
		Arrays.sort(found);
		assertArrayEquals(Arrays.toString(coeffs), expected, found, 1e-9);
	}

	/** buildSurfaceCoefficients (deck from keel and base): points on two cubics give those cubics back. */
	@Test
	public void surfaceFitReturnsTheSampledCurves() {
		double[][] nose = { { 0, 10 }, { 30, 4 }, { 60, 1 }, { 90, 1 } };
		double[][] tail = { { 90, 1 }, { 120, 1 }, { 160, 3 }, { 200, 12 } };
		List<double[]> points = new ArrayList<>();
		for (double[][] c : new double[][][] { nose, tail }) {
			for (int i = c == nose ? 0 : 1; i <= 25; i++) {
				double t = i / 25.0, u = 1 - t;
				double[] w = { u * u * u, 3 * u * u * t, 3 * u * t * t, t * t * t };
				points.add(new double[] { dot(w, c, 0), dot(w, c, 1) });
			}
		}
		double[][] fit = MathUtil.buildSurfaceCoefficients(points.toArray(new double[0][]));
		assertEquals(7, fit.length);
		for (int i = 0; i < 7; i++) {
			assertArrayEquals(i < 4 ? nose[i] : tail[i - 3], fit[i], 1e-6);
		}
	}

	private static double dot(double[] w, double[][] c, int k) {
		return w[0] * c[0][k] + w[1] * c[1][k] + w[2] * c[2][k] + w[3] * c[3][k];
	}

	/** writeText (queue and cut log CSV) writes the text and lets go of the file each time. */
	@Test
	public void writeTextClosesItsFile() throws Exception {
		File fds = new File("/proc/self/fd");
		Assume.assumeTrue(fds.isDirectory());
		File file = folder.newFile("queue.csv");
		int open = fds.list().length;
		for (int i = 0; i < 30; i++) {
			assertTrue(MathUtil.writeText(file, "a,b\n" + i + "\n"));
		}
		assertTrue(fds.list().length < open + 10);
		assertArrayEquals(new String[] { "a,b", "29" }, MathUtil.readLines(file));
	}
}
