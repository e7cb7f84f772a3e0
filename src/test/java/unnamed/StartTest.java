/*
 * Starts the program through its main, once with a board path and once with none followed by a
 * second start given -open and a path. It checks that a window shows, with the board's name in the
 * title, the board's length and the order of its tabs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 1: the start opens the main window with the board given as argument. */
public class StartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShaperFrame2 frame;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
	}

	@Test
	public void startOpensTheBoardGivenAsArgument() throws Exception {
		File file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		frame = TestFrames.start(file);
		assertTrue(frame.isShowing());
		assertTrue(frame.getTitle(), frame.getTitle().contains(TestFrames.SHORTBOARD));
		assertEquals(187.96, frame.getBoard().getBoardLength(), 0.01);
		// The tab titles must appear in this order, from index 0.
		String[] tabs = { "Outline", "Slices", "Top", "Bottom", "The Bay", "Machine", "Machine Parameters", "Board Info" };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], frame.getTabbedPane().getTitleAt(i));
		}
	}

	@Test
	public void startWithoutBoardThenWithOpenOption() throws Exception {
		// With no argument, a window shows but holds no board.
		frame = TestFrames.start(null);
		assertTrue(frame.isShowing());
		assertNull(frame.getBoard());
		// Closes the first window before the second start.
		TestFrames.close(frame);

		File file = TestFrames.board(TestFrames.LONGBOARD, folder.getRoot());
		ShaperFrame2 before = frame;
		// main is called directly, because TestFrames.start passes only a bare path and not the
		// -open option.
		ShaperFrame2.main(new String[] { "-open", file.getPath() });
		// Waits up to 200 × 50 ms = 10 s for a new main frame that is showing.
		for (int i = 0; i < 200 && (AppContext.mainFrame == before || !AppContext.mainFrame.isShowing()); i++) {
			Thread.sleep(50);
		}
		frame = AppContext.mainFrame;
		TestFrames.idle();
		assertTrue(frame.getTitle(), frame.getTitle().contains(TestFrames.LONGBOARD));
		assertEquals(274.32, frame.getBoard().getBoardLength(), 0.01);
	}
}
