/*
 * An observer that, on any registry change, removes every filter from the BoardFileChooser's file
 * chooser and then calls addFilters to rebuild them. The observable and argument it receives are
 * ignored.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

import javax.swing.filechooser.FileFilter;

/**
 * Rebuilds the File Chooser file filters when the observed registry changes.
 */
final class FileFilterRefresher implements Observer {
    FileFilterRefresher(BoardFileChooser _boardFileChooser) {
    	boardFileChooser = _boardFileChooser;
    }

    @Override
    public final void update(Observable o, Object arg) {
        BoardFileChooser dialog;
        FileFilter[] fileFilters;
        // The array is a snapshot, so removing filters inside the loop does not shift the entries
        // being walked.
        int length = (fileFilters = (dialog = boardFileChooser).fileChooser.getChoosableFileFilters()).length;
        
        for(int i = 0; i < length; i++) {
            FileFilter fileFilter = fileFilters[i];
            dialog.fileChooser.removeChoosableFileFilter(fileFilter);
        }

        dialog.addFilters();
    }

    private BoardFileChooser boardFileChooser;
}
