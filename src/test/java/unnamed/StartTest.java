package unnamed;

import static org.junit.Assert.assertEquals;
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
		String[] tabs = { "Outline", "Slices", "Top", "Bottom", "The Bay", "Machine", "Machine Parameters", "Board Info" };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], frame.getTabbedPane().getTitleAt(i));
		}
	}
}
