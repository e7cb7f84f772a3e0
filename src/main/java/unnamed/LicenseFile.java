package unnamed;

import java.io.File;

/**
 * A representation of an license file, coupling the cached data with the {@link File}.
 */
public final class LicenseFile {

	/**
	 * A reference to the license info file.
	 */
	public File file;

	/**
	 * The parsed contents of the license info file.
	 */
	public LicenseInfo info;

	/**
	 * Make a new instance.
	 * @param file The license info file.
	 * @param info The parsed contents of the file.
	 */
	public LicenseFile(final File file, final LicenseInfo info) {
		this.file = file;
		// info may be stored before it is loaded. Callers check LicenseInfo.loaded for that.
		this.info = info;
	}

}
