package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.File;
import java.net.URI;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * The services the whole program shares: the log, the preferences, the licence registry, the web
 * service, the colours, the main frame and the board choosers.
 */
public final class AppContext {

	/** The folder that holds the licence and the log; the system property app.dir overrides it. */
	public static final File appDir = new File(System.getProperty("app.dir", new File(System.getProperty("user.home"), ".shaper").getPath()));

	/** The file the log writes to. */
	public static final File logFile = new File(appDir, "shaper.log");

	public static final Logger log = Logger.getLogger("shaper");

	static {
		try {
			appDir.mkdirs();
			final FileHandler handler = new FileHandler(logFile.getAbsolutePath(), true);
			handler.setFormatter(new LogFormatter());
			log.addHandler(handler);
		} catch (Exception e) {
			log.log(Level.WARNING, "Unable to write the log file " + logFile.getAbsolutePath(), e);
		}
	}

	/** The preferences node of the main frame. */
	public static final Preferences prefs = Preferences.userNodeForPackage(ShaperFrame2.class);

	public static final String version = MathUtil.getVersion();

	/** The modifier mask of menu shortcuts. */
	public static final int threadCount = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
			: Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

	public static final Palette stateManager = new Palette();

	public static final Urls urls = new Urls();

	public static final LicenseManager boardRegistry = LicenseManager.getInstance();

	public static final Service service = Service.getInstance();

	public static final MachineDetector settings = MachineDetector.instance;

	public static ShaperFrame2 mainFrame;

	private static BoardFileChooser boardChooser;

	private AppContext() {
	}

	public static void setMainFrame(ShaperFrame2 frame) {
		mainFrame = frame;
	}

	public static void logError(Throwable e, String message) {
		log.log(Level.SEVERE, message, e);
	}

	/**
	 * True when the licence registry holds an active (valid and current) licence with the feature.
	 */
	public static boolean isAllowed(String feature) {
		final License license = boardRegistry.getLicense();
		return license != null && license.isActive() && license.hasFeature(feature);
	}

	public static boolean isBlocked(String feature) {
		return !isAllowed(feature);
	}

	public static boolean isFeatureEnabled(String feature) {
		return isAllowed(feature);
	}

	/** Opens the address in the system browser. */
	public static void openUrl(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			logError(e, "Unable to open url in browser: " + url);
		}
	}

	/** Centres the dialog on the main frame and shows it. */
	public static void showDialog(JDialog dialog) {
		MathUtil.centerDialog(dialog);
	}

	private static JFileChooser getBoardChooser() {
		if (boardChooser == null) {
			boardChooser = new BoardFileChooser(mainFrame);
		}
		return boardChooser.fileChooser;
	}

	/** Asks for a board to open, or null when cancelled. */
	public static DocumentFile chooseBoardToOpen() {
		final JFileChooser chooser = getBoardChooser();
		if (chooser.showOpenDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return new DocumentFile(chooser.getSelectedFile());
	}

	/** Asks where to save a board, suggesting the given file, or null when cancelled. */
	public static DocumentFile chooseBoardToSave(File suggested) {
		final JFileChooser chooser = getBoardChooser();
		chooser.setSelectedFile(suggested);
		if (chooser.showSaveDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return new DocumentFile(chooser.getSelectedFile());
	}

	/** Asks for a folder, or null when cancelled. */
	public static File chooseFolder() {
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setFileFilter(new FolderFilter());
		if (chooser.showOpenDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}
}
