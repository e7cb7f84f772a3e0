package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.EventQueue;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Starts the program as its main does, on a copy of a template board, and waits for its window. */
final class TestFrames {

	static final String SHORTBOARD = "62_Generic_Shortboard";
	static final String LONGBOARD = "90_Generic_Long_board";

	private TestFrames() {
	}

	/** Copies the template board boards/NAME.brd into the folder. */
	static File board(String name, File folder) throws Exception {
		File file = new File(folder, name + ".brd");
		try (InputStream in = TestFrames.class.getClassLoader().getResourceAsStream("boards/" + name + ".brd")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/**
	 * Runs ShaperFrame2.main with the board file (or none) and returns the frame once it shows.
	 * Frames of earlier tests stay licence observers: the start would rebuild them, and they would
	 * take the static parts the frames share (edit button, dimension labels, pan/zoom bar).
	 */
	static ShaperFrame2 start(File board) throws Exception {
		AppContext.boardRegistry.deleteObservers();
		ShaperFrame2 before = AppContext.mainFrame;
		ShaperFrame2.main(board == null ? new String[0] : new String[] { board.getPath() });
		ShaperFrame2 frame = AppContext.mainFrame;
		for (int i = 0; i < 200 && (frame == before || !frame.isShowing()); i++) {
			Thread.sleep(50);
			frame = AppContext.mainFrame;
		}
		idle();
		return frame;
	}

	/** Runs the code on the event thread and waits for it. */
	static void onEdt(Runnable code) throws Exception {
		EventQueue.invokeAndWait(code);
		idle();
	}

	/** Waits until the event thread has handled what is queued. */
	static void idle() throws Exception {
		EventQueue.invokeAndWait(() -> { });
		EventQueue.invokeAndWait(() -> { });
	}

	static void close(ShaperFrame2 frame) throws Exception {
		if (frame != null) {
			EventQueue.invokeAndWait(frame::dispose);
		}
	}
}
