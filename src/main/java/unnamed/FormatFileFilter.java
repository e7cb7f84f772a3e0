/*
 * Wraps an ExtensionFileFilter built from a BoardFormat and passes both matching and description
 * to it. It keeps the format so callers can get it back through getFormat.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class FormatFileFilter extends FileFilter {
	public FormatFileFilter(BoardFormat format) {
		this.format = format;
		// For AkuShaperFormat the description is "Aku Shaper (.brd)".
		fileFilter = new ExtensionFileFilter(format.getFilterDescription(), format.getExtension());
	}

	public final BoardFormat getFormat() {
		return format;
	}

	@Override
	public final boolean accept(File f) {
		return fileFilter.accept(f);
	}

	@Override
	public final String getDescription() {
		return fileFilter.getDescription();
	}

	private BoardFormat format;
	private ExtensionFileFilter fileFilter;
}
