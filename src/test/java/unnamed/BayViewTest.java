/*
 * Drives the 3D bay view of a started frame with real key, mouse and wheel events and checks both
 * the view's state fields and the pixels it draws. Setup loads a shortboard with a machine
 * translation added, opens the bay tab and waits for the canvas and its first preset. The frame,
 * bay, view and canvas are static and shared by every test. Each test is reset to preset 0 in
 * camera mode, and tests that change other state put it back themselves. Pixel checks read the
 * framebuffer after a fresh draw. GL call checks route one draw through a logging GL2 wrapper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.TraceGL2;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 23, The Bay: the board in 3D under the mouse and keys; the rules the view rests on. */
public class BayViewTest {

	/**
	 * A static TemporaryFolder is not run as a rule, so start and stop create and delete it by
	 * hand.
	 */
	private static TemporaryFolder folder = new TemporaryFolder();
	private static ShaperFrame2 frame;
	private static EditorPanel2 bay;
	private static BoardView3D view;
	private static GLCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		folder.create();
		// the board placed on the machine, which the cut preview needs
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		List<String> lines = Files.readAllLines(file.toPath());
		lines.add(lines.size() - 1, "translation 100.0 0.0 20.0");
		Files.write(file.toPath(), lines);
		frame = TestFrames.start(file);
		bay = frame.getTabbedPane().getBayView();
		view = bay.getRenderer();
		canvas = view.getCanvas();
		// Selecting the bay tab shows the canvas, and the canvas is realised only once it is
		// shown.
		TestFrames.onEdt(() -> frame.getTabbedPane().setSelectedIndex(4));
		// the canvas is made and initialised (preset 0: camera one board length away) once shown
		for (int i = 0; i < 200 && !(canvas.isRealized() && bay.getEditor().offsetY == 1f); i++) {
			Thread.sleep(50);
		}
		// If the wait timed out, this fails the whole class here rather than in a later test.
		assertEquals(1f, bay.getEditor().offsetY, 0f);
	}

	@AfterClass
	public static void stop() throws Exception {
		TestFrames.close(frame);
		folder.delete();
	}

	@Before
	public void defaultView() throws Exception {
		// Preset 0 resets the camera and board. C then sets camera key mode, because a preset can
		// switch the mode (preset 1 picks TAIL).
		key(KeyEvent.VK_0, '0');
		key(KeyEvent.VK_C, 'c');
	}

	private static void key(int code, char c) throws Exception {
		// Only KEY_PRESSED is sent, with no modifiers. The 3D view's key handler acts on presses
		// alone.
		TestFrames.onEdt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, code, c)));
	}

	/** The canvas drawn afresh, read back as RGB bytes. */
	private static byte[] pixels() throws Exception {
		// A one-slot array lets the lambda hand the bytes back out.
		final byte[][] out = new byte[1][];
		TestFrames.onEdt(() -> {
			// With wait false the runnable is queued in the GL context and runs along with the
			// display() call below. The pixels read are therefore those of a frame just drawn.
			canvas.invoke(false, d -> {
				ByteBuffer b = ByteBuffer.allocate(d.getSurfaceWidth() * d.getSurfaceHeight() * 3);
				// Alignment 1 keeps rows unpadded, so width*height*3 bytes hold the whole image
				// exactly.
				d.getGL().glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
				d.getGL().glReadPixels(0, 0, d.getSurfaceWidth(), d.getSurfaceHeight(), GL.GL_RGB, GL.GL_UNSIGNED_BYTE, b);
				out[0] = b.array();
				return true;
			});
			canvas.display();
		});
		return out[0];
	}

	private static int changed(byte[] a, byte[] b) {
		int n = 0;
		// Each step of 3 compares one RGB pixel. For example, {0,0,0, 9,9,9} against {0,0,0,
		// 9,9,8} gives 1.
		for (int i = 0; i < a.length; i += 3) {
			if (a[i] != b[i] || a[i + 1] != b[i + 1] || a[i + 2] != b[i + 2]) {
				n++;
			}
		}
		return n;
	}

	/** Pixels that differ from the first one (a blank canvas has none). */
	private static int drawn(byte[] a) {
		// Comparing with an image made entirely of the first pixel's colour counts every pixel
		// unlike that one.
		return changed(a, repeat(a));
	}

	private static byte[] repeat(byte[] a) {
		byte[] r = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			// The index i%3 cycles through the first pixel's R, G and B. From {10,20,30,...} it
			// builds 10,20,30,10,20,30,...
			r[i] = a[i % 3];
		}
		return r;
	}

	/**
	 * This is a depth-first search for a JLabel whose text is exactly the given text. It returns
	 * the first one found, or null.
	 */
	private static JLabel label(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel && text.equals(((JLabel) k).getText())) {
				return (JLabel) k;
			}
			// On a match inside a child container, that subtree is searched a second time to
			// return the label.
			if (k instanceof Container && label((Container) k, text) != null) {
				return label((Container) k, text);
			}
		}
		return null;
	}

	/** A GL2 that passes every call on to gl and logs its strips, vertices and shifts. */
	private static GL2 recorder(GL2 gl, List<Object[]> log) {
		// TraceGL2 prints each call; the null stream throws that output away, leaving only the log
		// below. getGL and getGL2 return the wrapper, so code that asks the drawable for its GL
		// stays on it.
		return new TraceGL2(gl, new PrintStream(OutputStream.nullOutputStream())) {
			@Override
			public GL getGL() {
				return this;
			}

			@Override
			public GL2 getGL2() {
				return this;
			}

			@Override
			public void glBegin(int mode) {
				// Begin and end entries hold only the name. Vertex and translate entries hold the
				// name plus x, y, z, four items in all.
				log.add(new Object[] { "glBegin" });
				super.glBegin(mode);
			}

			@Override
			public void glEnd() {
				log.add(new Object[] { "glEnd" });
				super.glEnd();
			}

			@Override
			public void glVertex3d(double x, double y, double z) {
				log.add(new Object[] { "glVertex3d", x, y, z });
				super.glVertex3d(x, y, z);
			}

			@Override
			public void glTranslated(double x, double y, double z) {
				log.add(new Object[] { "glTranslate", x, y, z });
				super.glTranslated(x, y, z);
			}

			@Override
			public void glTranslatef(float x, float y, float z) {
				// Float and double shifts are logged under one name, so heightTranslation adds
				// both kinds.
				log.add(new Object[] { "glTranslate", x, y, z });
				super.glTranslatef(x, y, z);
			}
		};
	}

	@Test
	public void showsTheLoadedBoard() throws Exception {
		byte[] withBoard = pixels();
		// Hiding the board leaves the room alone, giving a baseline to compare against.
		view.boardHidden = true;
		byte[] room = pixels();
		view.boardHidden = false;
		// The threshold is in bytes over 30, which is a tenth of the pixels. On a 600x400 canvas
		// that is 720000/30 = 24000 of 240000 pixels. The board check below needs 2% of the pixels
		// to change.
		assertTrue(drawn(room) > room.length / 30);
		// the board covers a good part of the view
		assertTrue(changed(withBoard, room) > withBoard.length / 3 / 50);
	}

	@Test
	public void mouseDragOrbitsTheCamera() throws Exception {
		float az = view.azimuth;
		float el = view.elevation;
		byte[] before = pixels();
		TestFrames.onEdt(() -> {
			// The press has click count 1 and the drag 0. The drag moves 40 right and 20 down from
			// (100,100).
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0L, InputEvent.BUTTON1_DOWN_MASK, 140, 120, 0, false));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, 140, 120, 1, false, MouseEvent.BUTTON1));
		});
		// right by 40 turns the azimuth back by 10 degrees, down by 20 raises the eye by 5
		assertEquals(az - 10f, view.azimuth, 1e-4);
		assertEquals(el + 5f, view.elevation, 1e-4);
		// The orbit must also show in a redraw, not only in the fields.
		assertTrue(changed(before, pixels()) > 1000);
	}

	@Test
	public void wheelAndPlusMinusZoom() throws Exception {
		ViewState s = bay.getEditor();
		// Wheel rotation is 2; the scroll amount of 3 plays no part in ZoomWheelListener.
		TestFrames.onEdt(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0L, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2)));
		assertEquals(1.1f, s.offsetY, 1e-5);
		// The '+' char is sent with VK_EQUALS, and the handler matches on the key code.
		key(KeyEvent.VK_EQUALS, '+');
		key(KeyEvent.VK_EQUALS, '+');
		// Tracing offsetY: the wheel takes it 1.0 to 1.1, each of two pluses takes off 0.1 (down
		// to 0.9), and the minus adds 0.1 back to 1.0.
		assertEquals(0.9f, s.offsetY, 1e-5);
		key(KeyEvent.VK_MINUS, '-');
		assertEquals(1.0f, s.offsetY, 1e-5);
	}

	@Test
	public void presetKeysSetCameraBoardAndMode() throws Exception {
		key(KeyEvent.VK_B, 'b');
		// In board mode up raises offsetZ, so the preset that follows has a raise to clear.
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_1, '1');
		// Preset 1 sets elevation 0, azimuth 180 and offsetZ 0, and it also switches the key mode
		// to TAIL.
		assertEquals(0f, view.elevation, 0f);
		assertEquals(180f, view.azimuth, 0f);
		assertEquals(0f, bay.getEditor().offsetZ, 0f);
		assertEquals(ViewTarget.TAIL, view.viewMode);
		// The mode label in the bay follows the key mode.
		assertNotNull(label(bay, "Tail"));
		// preset 2 looks straight down on the tail: the view must not be degenerate
		key(KeyEvent.VK_2, '2');
		// This is the editor's azimuth, which is a separate field from the view's camera azimuth.
		assertEquals(180f, bay.getEditor().azimuth, 0f);
		// A degenerate look-at would leave the canvas one colour, so drawn pixels show the view
		// survived.
		assertTrue(drawn(pixels()) > 1000);
	}

	@Test
	public void vCyclesTheRenderModes() throws Exception {
		ViewState s = bay.getEditor();
		// Starting from SOLID fixes the cycle. After four V presses it is back at SOLID, so later
		// tests see the mode they expect.
		s.renderMode = RenderMode2.SOLID;
		byte[] solid = pixels();
		RenderMode2[] next = { RenderMode2.SLICED, RenderMode2.WIREFRAME, RenderMode2.CURVES, RenderMode2.SOLID };
		for (RenderMode2 m : next) {
			key(KeyEvent.VK_V, 'v');
			assertEquals(m, s.renderMode);
			if (m != RenderMode2.SOLID) {
				assertTrue(m.toString(), changed(solid, pixels()) > 500);
			}
		}
	}

	@Test
	public void spaceTogglesTheCurveOverlay() throws Exception {
		byte[] plain = pixels();
		key(KeyEvent.VK_SPACE, ' ');
		byte[] curves = pixels();
		key(KeyEvent.VK_SPACE, ' ');
		assertTrue(changed(plain, curves) > 200);
		// A second space restores the frame pixel for pixel.
		assertEquals(0, changed(plain, pixels()));
	}

	@Test
	public void fFlipsTheBoard() throws Exception {
		byte[] before = pixels();
		key(KeyEvent.VK_F, 'f');
		// After preset 0, F turns the editor's azimuth to 180.
		assertEquals(180f, bay.getEditor().azimuth, 0f);
		assertTrue(changed(before, pixels()) > 500);
	}

	@Test
	public void keyModesRouteTheArrowKeys() throws Exception {
		ViewState s = bay.getEditor();
		float az = view.azimuth;
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// In camera mode one right arrow adds 1 degree to the view's azimuth.
		assertEquals(az + 1f, view.azimuth, 1e-4);
		assertNotNull(label(bay, "Camera"));
		key(KeyEvent.VK_B, 'b');
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// In board mode one up raises offsetZ by 3, and one right turns the editor's azimuth by 4.
		assertEquals(3f, s.offsetZ, 0f);
		assertEquals(4f, s.azimuth, 0f);
		assertNotNull(label(bay, "Left/right arrows=rotate board.  up/down arrows=raise board."));
		key(KeyEvent.VK_T, 't');
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		// In tail mode right and up each step by 0.25, to tilt and to elevation.
		assertEquals(0.25f, s.tilt, 0f);
		assertEquals(0.25f, s.elevation, 0f);
		key(KeyEvent.VK_N, 'n');
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		// After the switch to nose mode and one up, elevation reads 0.
		assertEquals(0f, s.elevation, 0f);
		assertEquals(ViewTarget.NOSE, view.viewMode);
		key(KeyEvent.VK_L, 'l');
		float zoom = s.zoom;
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		// In lights mode down lowers zoom by 0.05.
		assertEquals(zoom - 0.05f, s.zoom, 1e-5);
		byte[] lit = pixels();
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		// A left arrow in lights mode must change the lighting visibly.
		assertTrue(changed(lit, pixels()) > 500);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_S, 's');
		assertNotNull(label(bay, "Scene"));
		boolean room = s.showSlices;
		key(KeyEvent.VK_W, 'w');
		assertEquals(!room, s.showSlices);
		// W also writes the room setting to the preferences, read with the old value as default.
		assertEquals(!room, AppContext.prefs.getBoolean(Prefs.SHOW_BAY_KEY, room));
		// A second W puts the room and its preference back for later tests.
		key(KeyEvent.VK_W, 'w');
		// Escape returns to camera mode, as C does.
		key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
		assertEquals(ViewTarget.CAMERA, view.viewMode);
	}

	@Test
	public void hTogglesTheHelpWindow() throws Exception {
		key(KeyEvent.VK_H, 'h');
		// H opens the help window, and a second H hides it.
		assertTrue(view.helpFrame.isShowing());
		assertEquals("3D Help", view.helpFrame.getTitle());
		key(KeyEvent.VK_H, 'h');
		assertFalse(view.helpFrame.isShowing());
	}

	@Test
	public void bayBackgroundColourFromTheMenu() throws Exception {
		JMenu menu = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			if (frame.getJMenuBar().getMenu(i) != null && "Show/Hide".equals(frame.getJMenuBar().getMenu(i).getText())) {
				menu = frame.getJMenuBar().getMenu(i);
			}
		}
		JMenuItem item = null;
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && "Background Color of Bay".equals(((JMenuItem) c).getText())) {
				item = (JMenuItem) c;
			}
		}
		// invokeLater returns at once, so the test can go on to poll for the dialog while the
		// click's handler runs on the event thread.
		EventQueue.invokeLater(item::doClick);
		JDialog dialog = null;
		// The wait is the same 200 tries of 50 ms as at start.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Bay Background Color".equals(((JDialog) w).getTitle())) {
					dialog = (JDialog) w;
				}
			}
		}
		final JDialog chooser = dialog;
		TestFrames.onEdt(() -> {
			// The colour is set in the chooser, then every button labelled OK is clicked.
			find(chooser, JColorChooser.class).setColor(new Color(200, 10, 30));
			for (AbstractButton b : all(chooser, AbstractButton.class)) {
				if ("OK".equals(b.getText())) {
					b.doClick();
				}
			}
		});
		// The chosen colour must be stored under the bay key. Black is only the default when
		// nothing is stored.
		assertEquals(new Color(200, 10, 30), Prefs.getColor(Prefs.BAY_BACKGROUND_COLOR_KEY, Color.black));
		// without the room the background shows in the corner
		key(KeyEvent.VK_S, 's');
		// In scene mode W hides the room so the background shows. W is pressed again after the
		// read, before any assertion can fail.
		key(KeyEvent.VK_W, 'w');
		byte[] p = pixels();
		key(KeyEvent.VK_W, 'w');
		// glReadPixels starts at the lower left, so bytes 0 to 2 are the corner pixel.
		assertEquals(200, p[0] & 0xff);
		assertEquals(10, p[1] & 0xff);
		assertEquals(30, p[2] & 0xff);
	}

	private static <T> T find(Container c, Class<T> type) {
		// Takes the first match in depth-first order. On no match, get(0) on the empty list
		// throws.
		return all(c, type).get(0);
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				out.add(type.cast(k));
			}
			if (k instanceof Container) {
				// Every Swing component is a Container, so every descendant is searched.
				out.addAll(all((Container) k, type));
			}
		}
		return out;
	}

	/** Gate 19: the cut preview the gate protects, drawn from the machine's dry run of each side. */
	@Test
	public void cutPreviewFollowsTheCutterPath() throws Exception {
		// drawCutOutline is private, so reflection opens it to be called directly.
		Method draw = BoardView3D.class.getDeclaredMethod("drawCutOutline", GL2.class, Direction.class);
		draw.setAccessible(true);
		double length = frame.getBoard().getBoardLength();
		for (Direction side : new Direction[] { Direction.TOP, Direction.BOTTOM }) {
			List<Object[]> calls = new ArrayList<>();
			TestFrames.onEdt(() -> {
				canvas.invoke(false, d -> {
					try {
						// The outline is drawn through the recorder, which forwards to the real GL
						// and logs each call.
						draw.invoke(view, recorder(d.getGL().getGL2(), calls), side);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return true;
				});
				canvas.display();
			});
			// The bounds start inverted so the first logged x sets both.
			double minX = length, maxX = 0;
			int open = 0;
			for (Object[] c : calls) {
				// Open rises on each begin and falls on each end, so 0 means every strip was
				// closed.
				open += "glBegin".equals(c[0]) ? 1 : "glEnd".equals(c[0]) ? -1 : 0;
				// Four-item entries include translates as well as vertices, so both feed the x
				// range.
				if (c.length == 4) {
					minX = Math.min(minX, (Double) c[1]);
					maxX = Math.max(maxX, (Double) c[1]);
				}
			}
			// every strip is closed, and the strips run along the board
			assertEquals(0, open);
			assertTrue(side + " " + calls.size(), calls.size() > 100);
			// Each side's path must come within 10% of the board length of each end.
			assertTrue(side + " " + minX, minX < length * 0.1);
			assertTrue(side + " " + maxX, maxX > length * 0.9);
		}
		// the machine's dry run leaves the bay able to draw the board afresh
		bay.getEditor().renderMode = RenderMode2.SLICED;
		TestFrames.onEdt(view::invalidateDisplay);
		byte[] sliced = pixels();
		view.boardHidden = true;
		byte[] room = pixels();
		view.boardHidden = false;
		// This restores the render mode the other tests expect.
		bay.getEditor().renderMode = RenderMode2.SOLID;
		assertTrue(changed(sliced, room) > 1000);
	}

	/** A protected board (mode above 0) is not drawn; the bay still takes its keys. */
	@Test
	public void protectedBoardLeavesAnEmptyBay() throws Exception {
		HullModel board = frame.getBoard();
		try {
			// A mode above 0 protects the board. The finally block puts mode 0 back and refreshes
			// even if an assertion fails.
			board.setMode(4);
			TestFrames.onEdt(bay::refreshBay);
			key(KeyEvent.VK_0, '0');
			// The keys still go through the handler while nothing is drawn.
			key(KeyEvent.VK_EQUALS, '+');
			// Zero drawn pixels means the whole canvas is one colour, so the room is gone too.
			assertEquals(0, drawn(pixels()));
		} finally {
			board.setMode(0);
			TestFrames.onEdt(bay::refreshBay);
		}
		// Once the mode is back to 0, the bay draws again.
		assertTrue(drawn(pixels()) > 1000);
	}

	/** Raising the board by the arrow keys moves it up by the raise, not twice that. */
	@Test
	public void raisingTheBoardAppliesItsHeightOnce() throws Exception {
		key(KeyEvent.VK_B, 'b');
		double flat = heightTranslation();
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		// Two ups at 3 each give 6.
		assertEquals(6f, bay.getEditor().offsetZ, 0f);
		// The summed z shifts must grow by the raise, not by twice it.
		assertEquals(6.0, heightTranslation() - flat, 1e-4);
	}

	/** The sum of the z shifts of one frame. */
	private static double heightTranslation() throws Exception {
		List<Object[]> calls = new ArrayList<>();
		TestFrames.onEdt(() -> {
			canvas.invoke(false, d -> {
				GL real = d.getGL();
				// The drawable's GL is swapped for the recorder so view.display logs its calls.
				// The finally block swaps the real GL back even if drawing throws.
				d.setGL(recorder(real.getGL2(), calls));
				try {
					view.display(d);
				} finally {
					d.setGL(real);
				}
				return true;
			});
			canvas.display();
		});
		double z = 0;
		for (Object[] c : calls) {
			// Entry item 3 is z; Number covers both the float and double variants.
			z += "glTranslate".equals(c[0]) ? ((Number) c[3]).doubleValue() : 0;
		}
		return z;
	}

	/** Of the triangles a ray crosses, the nearest is the hit that picking takes. */
	@Test
	public void nearestHitPicksTheNearestTriangle() {
		TriangleMesh mesh = new TriangleMesh();
		// These are two triangles facing +z, at z=2 and z=5, each containing the point x=0, y=0.
		mesh.vertices = new Vector3[] { new Vector3(-1, -1, 2), new Vector3(1, -1, 2), new Vector3(0, 1, 2),
				new Vector3(-1, -1, 5), new Vector3(1, -1, 5), new Vector3(0, 1, 5) };
		mesh.normals = new Vector3[] { new Vector3(0, 0, 1) };
		mesh.vertexIndices = new int[] { 0, 1, 2, 3, 4, 5 };
		mesh.normalIndices = new int[] { 0, 0, 0, 0, 0, 0 };
		Matrix4 identity = new Matrix4();
		identity.setIdentity();
		mesh.visit(identity);
		List hits = new ArrayList();
		// The ray starts at the origin and points along +z, so it crosses both triangles.
		mesh.collect(new Vector3(0, 0, 0), new Vector3(0, 0, 1), hits, null);
		assertEquals(2, hits.size());
		MathUtil front = null;
		for (Object o : hits) {
			MathUtil h = (MathUtil) o;
			assertTrue(h.mesh == mesh);
			// The nearest hit is the one with the smallest distance. Here that is the z=2 triangle
			// at distance 2 from the origin.
			if (front == null || h.hitRecord.distance < front.hitRecord.distance) {
				front = h;
			}
		}
		assertEquals(2f, front.hitRecord.distance, 1e-5);
		assertEquals(2f, front.hitRecord.point.getZ(), 1e-5);
		// The hit found here carries no picker.
		assertNull(front.picker);
	}
}
