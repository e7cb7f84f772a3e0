package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class BoardFileFilter implements FilenameFilter {
    
    // True if the file has the .brd extension.
    
    @Override
	public final boolean accept(File parentDirectory, String name) {
		// Case-sensitive, so ".BRD" files are not listed.
		return name.endsWith(".brd");
	}
}
