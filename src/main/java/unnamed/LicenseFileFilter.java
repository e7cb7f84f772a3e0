/*
 * Lets a Swing file chooser show directories, so the user can browse, plus license files.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters out all but directories and *.license files.
 */
final class LicenseFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "Aku Shaper License (*.license)";
	}

	@Override
	public final boolean accept(final File f) {
		// The regex must match the whole name, so "a.license.bak" is rejected and ".license" is
		// accepted.
		if (f.isDirectory() || f.getName().matches(".*\\.license")) {
			return true;
		} else {
			return false;
		}
	}

}
