// Stand-in for the macOS-only com.apple.eawt API (not on other JDKs, served by no registry):
// the handler the application calls when files are opened from the desktop.
package com.apple.eawt;

public interface OpenFilesHandler {

	void openFiles(AppEvent.OpenFilesEvent e);

}
