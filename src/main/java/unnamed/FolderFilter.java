/*
 * Lets a Swing file chooser show only directories, listed under "Any Folder".
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters out all but directories.
 */
final class FolderFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "Any Folder";
	}

	@Override
	public final boolean accept(final File f) {
		return f.isDirectory();
	}

}
