package unnamed;

import com.apple.eawt.Application;

/**
 * When running on OS X, installs an open file handler so that files can be
 * opened by dropping them onto the app icon or double-clicking files.
 */
public class MacAppFileHandler implements PlatformHook {

	/**
	 * Installs the open file listener so that double-clicking files or dropping them onto the app icon will open
	 * them in the app.
	 */
	@Override
	public final void installHandlers() {
		// This uses the OS X-specific eawt API, so the class must only be loaded on that platform.
		Application application = Application.getApplication();
		// Only one handler can be set, so calling this again replaces the previous one.
		application.setOpenFileHandler(new OpenFilesListener());
	}

}
