// Stand-in for the macOS-only com.apple.eawt API (not on other JDKs, served by no registry):
// the one application object, holding the open-files handler that the desktop would call.
package com.apple.eawt;

public final class Application {

	private static final Application APPLICATION = new Application();

	private OpenFilesHandler openFileHandler;

	private Application() {
	}

	public static Application getApplication() {
		return APPLICATION;
	}

	public void setOpenFileHandler(final OpenFilesHandler handler) {
		openFileHandler = handler;
	}

}
