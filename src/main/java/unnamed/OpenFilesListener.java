package unnamed;

import com.apple.eawt.AppEvent.OpenFilesEvent;
import com.apple.eawt.OpenFilesHandler;

import java.io.File;

/**
 * A handler for opening files from OS X, e.g. from double-clicking or dragging one or more onto the taskbar
 * icon.
 */
final class OpenFilesListener implements OpenFilesHandler {

	@Override
	public final void openFiles(final OpenFilesEvent e) {
		// Every requested file is logged, but only the first one is opened.
		for (File file : e.getFiles()) {
			AppContext.log.info("Requested to open " + file);
		}

		// Tell the main window to open the file (only the first one).
		final File file = e.getFiles().get(0);
		if (file != null) {
			AppContext.mainFrame.openFile(file);
		}
	}

}
