/*
 * Opens the editor on a test board and steps through its tabs. The first test makes an edit in the
 * Outline view, then selects each tab from last to first and checks the status text, the Slices
 * menu, the undo button and the add-point button. The second test appends a "blank" line naming
 * another board to the board file, shows the Machine tab, counts yellow pixels in a painted image,
 * and checks that arrow keys move and stretch the board in steps scaled to the blank's length.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 24 and the tab plumbing: the Machine tab shows the board in its blank; tab switches set menus and status. */
public class EditorTabsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void tabSwitchSetsSliceMenuStatusAndUndoButtons() throws Exception {
		frame = TestFrames.start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		ShaperTabbedPane tabs = frame.getPanel();
		// Saving the curves enables undo, which the loop below expects only on tab 0.
		TestFrames.onEdt(() -> tabs.getOutlineView().saveCurves());
		assertTrue(frame.getUndoButton().isEnabled());

		// Entry i is text that some text component must show while tab i is selected.
		String[] status = { "", "Click on Slice or use space Bar, tab or number keys moves between slices.", "", "",
				"Hit the 'h' key for the popup help window.",
				"Press arrow keys to move board. To tilt hold Shift and press arrows keys.",
				"Millimeters are used for setting up the machine parameters.", "" };
		for (int i = status.length - 1; i >= 0; i--) {
			int index = i;
			TestFrames.onEdt(() -> tabs.setSelectedIndex(index));
			assertTrue(i + ": " + status[i], OutlineTabTest.find(frame, c -> c instanceof JTextComponent
					&& status[index].equals(((JTextComponent) c).getText())) != null);
			// The Slices menu is enabled on tab 1 only.
			assertEquals(i == 1, frame.getSlicesMenu().isEnabled());
			// only the Outline tab holds the edit made above
			assertEquals(i == 0, frame.getUndoButton().isEnabled());
			assertTrue(ShaperFrame2.getAddPointButton(frame).isEnabled());
		}
	}

	@Test
	public void machineTabShowsTheBoardInItsBlankAndArrowKeysAlignIt() throws Exception {
		File blank = TestFrames.board("68_Generic_board", folder.getRoot());
		File board = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		Files.write(board.toPath(), ("blank " + blank.getPath() + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
		frame = TestFrames.start(board);
		HullModel hull = frame.getBoard();
		assertNotNull(hull.getNeighborHull());
		BoardCanvas canvas = frame.getPanel().getMachineView();
		// Tab 5 is the one whose status text explains the arrow keys.
		TestFrames.onEdt(() -> frame.getPanel().setSelectedIndex(5));

		// without gate 20 the blank is drawn in plain yellow around the board
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		TestFrames.onEdt(() -> {
			canvas.mouseMoved(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, canvas.getWidth() / 2,
					canvas.getHeight() / 2, 0, false));
			Graphics2D g = image.createGraphics();
			canvas.paint(g);
			g.dispose();
		});
		int yellow = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				yellow += image.getRGB(x, y) == Color.YELLOW.getRGB() ? 1 : 0;
			}
		}
		// More than 100 pure-yellow pixels show that the blank was drawn.
		assertTrue("yellow pixels: " + yellow, yellow > 100);

		// step is the viewport's range divided by the blank's length; with a range of 300 and a
		// length of 150 it is 2, so two right arrows move x by 0.2 × 2 = 0.4.
		double step = (canvas.getViewport().range[1] - canvas.getViewport().range[0])
				/ hull.getNeighborHull().getBoardLength();
		double x = hull.getTranslation()[0], z = hull.getTranslation()[2], stretch = hull.getStretch();
		key(canvas, KeyEvent.VK_RIGHT, 0);
		key(canvas, KeyEvent.VK_RIGHT, 0);
		key(canvas, KeyEvent.VK_UP, 0);
		assertEquals(x + 0.2 * step, hull.getTranslation()[0], 1e-9);
		assertEquals(z + 0.1 * step, hull.getTranslation()[2], 1e-9);
		// Shift with the right arrow changes the stretch by 0.001 × step instead of moving the
		// board.
		key(canvas, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(stretch + 0.001 * step, hull.getStretch(), 1e-12);
	}

	private static void key(BoardCanvas canvas, int code, int modifiers) throws Exception {
		// The key press goes straight to the canvas, so it does not depend on which component has
		// focus.
		TestFrames.onEdt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}
}
