package unnamed;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * A board file format with its extension, reader and writer.
 */
public abstract class BoardFormat {

	/**
	 * Short name for the format, used in file filter descriptions.
	 */
	public abstract String getName();
	
	public abstract String getExtension();

	/**
	 * Example: name "Shape3D" and extension ".s3d" give "Shape3D (.s3d)".
	 */
	public final String getFilterDescription() {
		return getName() + " (" + getExtension() + ")";
	}

	public abstract BoardReader2 createReader();

	/**
	 * Read-only formats return null here, so callers must check before writing.
	 */
	public abstract BoardWriter createWriter();

	public final FormatFileFilter createFileFilter() {
		return new FormatFileFilter(this);
	}

	/**
	 * Replaces only the last extension and keeps the parent folder: "a/b.board.txt" becomes
	 * "a/b.board" plus this format's extension.
	 */
	public final File toFormatFile(File f) {
		File parent = f.getParentFile();
		String name = FilenameUtils.removeExtension(f.getName());
		String extension = getExtension();
		return new File(parent, name + extension);
	}
}
