package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A custom file filter using file extensions
 */
public final class ExtensionFileFilter extends FileFilter {

  /**
   * Shared, public and mutable lists filled once by the static block. Entries are lowercase and
   * have no leading period.
   */
  public static final List imageExtensions = new ArrayList();
  public static final List boardExtensions = new ArrayList();

  /**
   * Extensions
   */
  static {
    imageExtensions.add("jpg");
    imageExtensions.add("jpeg");
    imageExtensions.add("gif");
    imageExtensions.add("png");
    imageExtensions.add("tif");
    imageExtensions.add("tiff");

    boardExtensions.add("brd");
    boardExtensions.add("brx");
  }

  private List extensions;
  private String description;

  /**
   * Constructs an ExtensionFileFilter to match certain extensions.
   *
   * @param description a string describe the extensions
   * @param extensions a List of extensions (without the leading period) 
   * matching the description
   */
  public ExtensionFileFilter(String description, List extensions) {
    // The list is kept by reference, so later changes to the caller's list change what this filter
    // accepts.
    this.extensions = extensions;
    this.description = description;
  }

  /**
   * Constructs an ExtensionFileFilter to match a certain extension.
   * 
   * @param description a string describing the extension
   * @param extension the extension (without the leading period) matching the 
   * description
   */
  public ExtensionFileFilter(String description, String extension) {
    this.extensions = new ArrayList();
    this.extensions.add(extension);
    this.description = description;
  }

  /**
   * Checks the unknown file against the stored extensions 
   * 
   * @param unknown the unknown file
   */
  public final boolean accept(File unknown) {
    // Directories are always accepted so the chooser can browse into them.
    if (unknown.isDirectory()) {
      return true;
    } else if (this.extensions.contains(getExtension(unknown))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns a String describing the extensions handled by this filter.
   */
  public final String getDescription() {
    return this.description;
  }

  /**
   * Gets the extension from a File
   * 
   * @param file the file holding the extension
   */
  public static String getExtension(File file) {
    String ext = null;
    String s = file.getName();
    int i = s.lastIndexOf('.');

    // i > 0 rejects names that start with their only dot, and the upper bound rejects a trailing
    // dot. "a.BRD" gives "brd", while ".brd" and "a." give null.
    if (i > 0 &&  i < s.length() - 1) {
      ext = s.substring(i + 1);
    }
        
    if (ext != null) {
      // Lowercased so matching ignores case against the lowercase entries.
      return ext.toLowerCase();
    } else {
      return ext;
    }
  }
// END: class ExtensionFileFilter
}
