/*
 * Accepts directories, so the chooser can still be navigated, and files whose names end in ".brd";
 * the name match is case-sensitive.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class BrdFileFilter2 extends FileFilter {

    public final boolean accept(File f) {
        if (f.isDirectory()) return true;

        if (f.getName().endsWith(".brd")) return true;

        return false;
    }

    public final String getDescription() {
        return ".brd files";
    }
}
