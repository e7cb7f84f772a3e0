package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lets the scan recurse into visible subdirectories only.
 */
final class DirectoryFilter implements FilenameFilter {
    
    // True if the name is not hidden and denotes a directory.
    
    @Override
	public final boolean accept(File parentDirectory, String path) {
        File directory = null;
        // Names starting with a dot are treated as hidden and never scanned.
        if (path.startsWith(".")) {
            return false;
        } else {
            directory = new File(parentDirectory, path);
            return directory.isDirectory();
        }
	}
}
