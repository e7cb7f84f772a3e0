package unnamed;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick a directory and adds a cut for every readable .brd file in it.
 */
final class BrowseBoardsAction implements ActionListener
{
    private MainFrame frame = null;

    BrowseBoardsAction(MainFrame f)
    {
        this.frame = f;
    }

    @Override public final void
    actionPerformed(java.awt.event.ActionEvent e)
    {
        JFileChooser fc;

        // make file chooser only show dirs.
        fc = new DirectoryChooser(CutLog.getLogDir());

        // directory browsing mode.
        fc.setFileSelectionMode(
            JFileChooser.DIRECTORIES_ONLY);

        // Update the dialog's title.
        fc.setDialogTitle(
            "Select the directory containing the boards to load");

        // show the file dialog
        int retVal = fc.showOpenDialog(frame);

        if (retVal == JFileChooser.APPROVE_OPTION) {
            // listFiles returns null if the directory cannot be read, in which case the loop below
            // loads nothing.
            File logDir = fc.getSelectedFile();
            // The chosen directory becomes the log directory shown in the header.
            CutLog.setLogDir(logDir.getAbsolutePath());
            frame.headerLabel.setText(CutLog.getLogDir());

            // get the list of all brd files
            File[] brdFiles = logDir.listFiles(new BrdFileFilter());

            for (int i = 0; brdFiles != null && i < brdFiles.length; i++) {
                HullModel brd;
                File brdFile = brdFiles[i];

                // read and add to UI
                if ((brd = BoardFileCodec.readBoardQuietly(brdFile)) != null) {
                    // Files that fail to read come back null and are skipped without any message.
                    CutLog.createCut(brdFile,
                                     brd);
                }
            }
        }
    }
}
