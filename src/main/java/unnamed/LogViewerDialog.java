package unnamed;

import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog for showing the log file.
 */
public final class LogViewerDialog extends JDialog {

	/**
	 * The text area for showing the logs.
	 */
	private JTextArea textArea;

	/**
	 * Make a new instance of the log viewer dialog box.
	 */
	public LogViewerDialog() {
		// This placeholder text stays until loadLog is called.
		this.textArea = new JTextArea("Loading...");

		this.add(new JScrollPane(this.textArea));

		this.setSize(940, 600);
	}

	/**
	 * Load the log file into the text area.
	 */
	public final void loadLog() {
		String logText = "";
		try {
			// The "\\Z" delimiter makes next() return the whole file as one token. An empty file
			// has no token, so the text stays empty.
			try (Scanner scanner = new Scanner(AppContext.logFile).useDelimiter("\\Z")) {
				if (scanner.hasNext()) {
					logText = scanner.next();
				}
			}
		} catch (FileNotFoundException e) {
			AppContext.log.log(Level.SEVERE, e.getMessage(), e);
			logText = "Unable to read log.\n\n" + e.getMessage();
		}
		this.textArea.setText(logText);
	}

}
