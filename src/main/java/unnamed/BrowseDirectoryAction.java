/*
 * Lets the user pick the directory to search, starting from the label's text, then stores it in
 * the library and rescans.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class BrowseDirectoryAction implements ActionListener
{
    private BoardManagerFrame frame;

    BrowseDirectoryAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        // The label's text, which may be "(Not set)", is passed as the chooser's starting path.
        final JFileChooser chooser = new DirectoryChooser2(frame.directoryLabel.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Select the directory to search");

        final int result = chooser.showOpenDialog(frame);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            final String dirPath = chooser.getSelectedFile().getAbsolutePath();
            frame.directoryLabel.setText(dirPath);
            // The label, the library and then the reload are updated in that order, so the rescan
            // already uses the new directory.
            frame.library.setManagedDir(dirPath);
            frame.reloadBoards();
        }
    }
}
