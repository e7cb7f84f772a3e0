package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

/**
 * Custom JFileChooser, remembers last visited directory.
 */
public class BoardFileChooser2 extends JFileChooser {

    /**
     * Stored per user under this package's node, so the last directory survives restarts and is
     * shared by every instance.
     */
    private static final Preferences prefs = Preferences.userNodeForPackage(BoardFileChooser2.class);

    /**
     * Constructor.
     *
     * @param title dialog title
     */
    public BoardFileChooser2(String title) {
        setDialogTitle(title);
        setFileSelectionMode(FILES_ONLY);
        BrdFileFilter2 filter = new BrdFileFilter2();
        addChoosableFileFilter(filter);
        setFileFilter(filter);
        // The stored path is used even if that directory no longer exists; an unset key keeps the
        // chooser's default start directory.
        if (prefs.get("LAST_DIR", null) != null) {
            String tmp;
            setCurrentDirectory((tmp = prefs.get("LAST_DIR", null)) == null ? null : new File(tmp));
        }
    }

    /**
     * Open dialog, save last directory.
     */
    @Override
    public int showOpenDialog(Component parent) {
        int result;
        // Only an approved choice updates the stored directory; cancel or error leaves it
        // unchanged.
        if ((result = super.showOpenDialog(parent)) == JFileChooser.APPROVE_OPTION) {
            saveLastDir(getSelectedFile().getParentFile());
        }
        return result;
    }

    /**
     * Save dialog, save last directory.
     */
    @Override
    public int showSaveDialog(Component parent) {
        int result;
        if ((result = super.showSaveDialog(parent)) == JFileChooser.APPROVE_OPTION) {
            saveLastDir(getSelectedFile().getParentFile());
        }
        return result;
    }

    /**
     * Save the new last visited directory into preferences.
     *
     * @param dir new directory
     */
    private static void saveLastDir(File dir) {
        // Stores the absolute path so the next start does not depend on the working directory.
        prefs.put("LAST_DIR", dir.getAbsolutePath());
    }

}
