/*
 * Exercises the licensing, update check, problem report, About and log viewer menu actions against
 * a local HTTP service started on 127.0.0.1. Its address reaches the program through the
 * service.url system property. Menu clicks are queued with later, and the test thread then polls
 * for the window or message dialog that appears, filling fields and pressing buttons on the event
 * thread. Stopping the service partway through a test checks each unreachable-server message, and
 * tearDown stops any service still running and clears the property.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.BoardManagerTest.answer;
import static unnamed.BoardManagerTest.button;
import static unnamed.BoardManagerTest.choose;
import static unnamed.BoardManagerTest.find;
import static unnamed.BoardManagerTest.later;
import static unnamed.BoardManagerTest.window;

import hui.surf.editor.ShaperFrame2;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import standin.ServiceStandIn;

/**
 * Jobs 29-32 against the stand-in web service on 127.0.0.1: the Licensing menu (refused log in,
 * offline activation), Check for Updates, Report a Problem, About and View Log.
 */
public class LicensingServiceTest {

	/**
	 * Holds the board file, the reports file, the saved token and the licence files of each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Fails a test after 60 seconds, so a dialog that never shows cannot block the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private ShaperFrame2 frame;
	private ServiceStandIn service;
	/**
	 * The service is given this file, and the problem report test reads it back as one JSON object
	 * per line.
	 */
	private File reports;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
		if (service != null) {
			service.stop();
		}
		System.clearProperty("service.url");
	}

	/** Starts the stand-in with the latest version and points the program at it. */
	private void serve(String version) throws Exception {
		// Stopping the previous service first keeps only one running. start(0) returns the port,
		// which goes into the URL the program uses.
		if (service != null) {
			service.stop();
		}
		reports = new File(folder.getRoot(), "reports.jsonl");
		service = new ServiceStandIn(version, reports);
		System.setProperty("service.url", "http://127.0.0.1:" + service.start(0) + "/");
	}

	private void start() throws Exception {
		frame = TestFrames.start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
	}

	private void menu(String item) {
		// Queued with later because these items open modal dialogs that would otherwise block the
		// test thread.
		later(() -> find(frame.getJMenuBar(), AbstractButton.class, item).doClick());
	}

	@Test
	public void logInIsRefusedWithTheServersMessage() throws Exception {
		serve(AppContext.version);
		start();
		// With no licence the title starts with Unregistered.
		assertTrue(frame.getTitle(), frame.getTitle().startsWith("Unregistered -- "));
		assertEquals("This server issues no licenses.", logIn());
		// Set to null so tearDown does not stop the service a second time.
		service.stop();
		service = null;
		assertEquals("Unable to reach server. Are you connected to the internet?", logIn());
		// After both refusals no .license file is in the app directory, and gate 5 is still
		// closed.
		assertEquals(0, AppContext.appDir.listFiles((dir, name) -> name.endsWith(".license")).length);
		assertTrue(frame.getTitle().startsWith("Unregistered -- "));
		assertFalse(AppContext.isAllowed("5"));
	}

	/** Logs in through the Licensing menu and returns the server's message of the refusal. */
	private String logIn() throws Exception {
		// Fills in the credentials and presses Log In, then answers the Message dialog with OK and
		// takes its text. Demo must close the login dialog.
		menu("Log In...");
		Window login = window(w -> w instanceof LoginDialog);
		TestFrames.onEdt(() -> {
			((LoginDialog) login).usernameField.setText("surfer@example.org");
			((LoginDialog) login).passwordField.setText("secret");
			button(login, "Log In").doClick();
		});
		String message = answer("Message", null, "OK");
		TestFrames.onEdt(() -> button(login, "Demo").doClick());
		assertFalse(login.isShowing());
		assertTrue(message, message.contains("Login Failed"));
		// (?s) lets the pattern cross line breaks. It keeps the text between the Login Failed
		// paragraph and the next closing paragraph tag, and the whole message comes back if the
		// pattern does not match.
		return message.replaceAll("(?s).*Login Failed</strong</p><p>(.*?)</p>.*", "$1");
	}

	@Test
	public void checkForUpdatesReportsANewerVersionAndNoneWhenEqual() throws Exception {
		serve(AppContext.version);
		start();
		assertEquals("You're already running the latest version of Driftwood CAD", checkForUpdates());
		// Serving a higher version turns the result into a download button and makes the Update
		// Available menu item visible.
		serve("2.1.0");
		assertEquals("Download v2.1.0", checkForUpdates());
		AbstractButton update = find(frame.getJMenuBar(), AbstractButton.class, "Update Available");
		TestFrames.idle();
		assertTrue(update.isVisible());
		service.stop();
		service = null;
		menu("Check for Updates");
		assertEquals("Unable to reach server.  Please check again later.", answer("Message", null, "OK"));
	}

	@Test
	public void anUpdateIsANewerVersionByItsFirstThreeNumbers() throws Exception {
		// The expected flags show a numeric comparison by parts: 2.0.100 counts as newer where
		// 2.0.18 does not, and 10.0.0 counts as newer too. The check is called on
		// AppContext.service directly, with no frame.
		String[] versions = { "2.0.18", "1.9.99", "2.0", "2.0.100", "2.1.0-beta", "10.0.0" };
		boolean[] newer = { false, false, false, true, true, true };
		for (int i = 0; i < versions.length; i++) {
			serve(versions[i]);
			AppContext.service.checkForUpdate();
			assertEquals(versions[i], newer[i], AppContext.service.isUpdateAvailable());
		}
	}

	/** Runs Help > Check for Updates and returns the text of the result card's first label or button. */
	private String checkForUpdates() throws Exception {
		menu("Check for Updates");
		UpdateDialog dialog = (UpdateDialog) window(w -> w instanceof UpdateDialog);
		// Waits, at most about five seconds, while the first card, the one shown during the check,
		// is still visible.
		for (int i = 0; i < 100 && dialog.getContentPane().getComponent(0).isVisible(); i++) {
			Thread.sleep(50);
		}
		String[] text = new String[1];
		TestFrames.onEdt(() -> {
			for (Component card : dialog.getContentPane().getComponents()) {
				if (card.isVisible()) {
					// Takes the download button's text when the visible card holds that button,
					// otherwise the text of the JLabel that find returns for the card.
					text[0] = javax.swing.SwingUtilities.isDescendingFrom(dialog.downloadButton, card)
							? dialog.downloadButton.getText() : find(card, JLabel.class, null).getText();
				}
			}
			dialog.dispose();
		});
		return text[0];
	}

	@Test
	public void aProblemReportLandsInTheServicesFileWithItsFields() throws Exception {
		serve(AppContext.version);
		start();
		menu("Report a Problem");
		FeedbackDialog dialog = (FeedbackDialog) window(w -> w instanceof FeedbackDialog);
		TestFrames.onEdt(() -> {
			dialog.nameField.setText("Kai Surfer");
			dialog.emailField.setText("kai@example.org");
			dialog.messageField.setText("The slice view froze after I moved a point.");
			button(dialog, "Send").doClick();
		});
		// waitForCard returns once the dialog shows a result card.
		String sent = waitForCard(dialog);
		assertTrue(sent, sent.contains("Thanks, your report has been sent."));
		List<String> lines = Files.readAllLines(reports.toPath());
		// The service may still be writing, so the file is read again until it holds at least two
		// lines. One must be the system report with this program version, and the last must be the
		// problem report.
		for (int i = 0; i < 100 && lines.size() < 2; i++) {
			Thread.sleep(50);
			lines = Files.readAllLines(reports.toPath());
		}
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("\"kind\":\"system report\"")
				&& l.contains("\"programversion\":\"" + AppContext.version + "\"")));
		JSONObject report = (JSONObject) new JSONParser().parse(lines.get(lines.size() - 1));
		assertEquals("problem report", report.get("kind"));
		assertEquals("Kai Surfer", report.get("name"));
		assertEquals("kai@example.org", report.get("email"));
		assertEquals("The slice view froze after I moved a point.", report.get("message"));
		// with the service gone the report fails, and Back keeps what was written
		service.stop();
		service = null;
		TestFrames.onEdt(() -> {
			button(dialog, "Send Another").doClick();
			dialog.messageField.setText("Second report");
			button(dialog, "Send").doClick();
		});
		assertTrue(waitForCard(dialog).contains("Unable to reach the server"));
		TestFrames.onEdt(() -> button(dialog, "Back").doClick());
		assertEquals("Second report", dialog.messageField.getText());
		TestFrames.onEdt(dialog::dispose);
	}

	/** Waits until the dialog leaves its form and sending cards and returns the shown card's text. */
	private static String waitForCard(FeedbackDialog dialog) throws Exception {
		for (int i = 0; i < 100; i++) {
			TestFrames.idle();
			for (Component card : dialog.getContentPane().getComponents()) {
				JLabel label = find(card, JLabel.class, null);
				// The result card is the visible card with no text area whose label does not start
				// with Sending.
				if (card.isVisible() && find(card, JTextArea.class, null) == null && !label.getText().startsWith("Sending")) {
					return label.getText();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no result");
	}

	@Test
	public void offlineActivationSavesATokenAndRefusesAMadeUpLicence() throws Exception {
		start();
		// behind gate 24, as the login dialog's Offline button does
		later(() -> AppContext.showDialog(new OfflineActivationDialog()));
		Window dialog = window(w -> w instanceof OfflineActivationDialog);
		// Save Token opens a file chooser answered with the temp folder, and the confirming
		// message names the .token file.
		later(() -> button(dialog, "Save Token").doClick());
		choose(folder.getRoot());
		assertTrue(answer("Token Saved", null, "OK").contains(".token"));
		JSONObject token = (JSONObject) new JSONParser().parse(new FileReader(folder.getRoot().listFiles((dir, name) -> name.endsWith(".token"))[0]));
		assertEquals(MachineIdentifier.getSystemId(), token.get("system"));
		// The token's time is in seconds and must be within 60 seconds of now.
		assertEquals(System.currentTimeMillis() / 1000, (Long) token.get("time"), 60);
		try {
			long now = System.currentTimeMillis() / 1000;
			File madeUp = new File(folder.getRoot(), "made-up.license");
			// A licence with every field filled, a one-day window around now and a made-up
			// signature, plus a file that is not JSON at all. Each must be refused, leave all six
			// gates closed and keep the title Unregistered.
			Files.write(madeUp.toPath(), ("{\"name\":\"Made Up\",\"username\":\"nobody\",\"plan\":\"pro\",\"features\":\"1,5,14,15,24,25\","
					+ "\"system\":\"" + MachineIdentifier.getSystemId() + "\",\"activated_at\":\"" + (now - 86400)
					+ "\",\"expires_at\":\"" + (now + 86400) + "\",\"checksum\":\"0123456789abcdef0123456789abcdef\","
					+ "\"signature\":\"none\"}").getBytes());
			File garbage = new File(folder.getRoot(), "garbage.license");
			Files.write(garbage.toPath(), "not a licence".getBytes());
			for (File file : new File[] { madeUp, garbage }) {
				later(() -> button(dialog, "Install License").doClick());
				choose(file);
				assertEquals("Unable to install license.", answer("Error", null, "OK"));
				for (String gate : new String[] { "1", "5", "14", "15", "24", "25" }) {
					assertFalse(gate, AppContext.isAllowed(gate));
				}
				TestFrames.idle();
				assertTrue(frame.getTitle(), frame.getTitle().startsWith("Unregistered -- "));
			}
		} finally {
			// Runs even when an assertion fails, closing the dialog and deleting
			// AppContext.boardRegistry.
			TestFrames.onEdt(dialog::dispose);
			AppContext.boardRegistry.delete();
		}
	}

	@Test
	public void aboutAndViewLogShowTheirWindows() throws Exception {
		start();
		javax.swing.JMenu help = (javax.swing.JMenu) find(frame.getJMenuBar(), AbstractButton.class, "Help");
		// About is taken as the last item of the Help menu, picked by position.
		later(() -> help.getItem(help.getItemCount() - 1).doClick()); // About
		Window about = window(w -> w instanceof AboutDialog);
		menu("View Log");
		LogViewerDialog log = (LogViewerDialog) window(w -> w instanceof LogViewerDialog);
		TestFrames.idle();
		// The log viewer's text must contain the licence validation line written at start-up.
		assertTrue(find(log, JTextArea.class, null).getText().contains("Validating license"));
		TestFrames.onEdt(() -> {
			about.dispose();
			log.dispose();
		});
	}
}
