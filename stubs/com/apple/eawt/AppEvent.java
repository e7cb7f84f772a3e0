// Stand-in for the macOS-only com.apple.eawt API (not on other JDKs, served by no registry):
// the event that carries the files the desktop asked the application to open.
package com.apple.eawt;

import java.io.File;
import java.util.List;

public abstract class AppEvent {

	public static final class OpenFilesEvent extends AppEvent {
		private final List<File> files;

		public OpenFilesEvent(final List<File> files) {
			this.files = files;
		}

		public List<File> getFiles() {
			return files;
		}
	}

}
