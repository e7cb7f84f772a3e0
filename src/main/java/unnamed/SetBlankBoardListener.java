package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetBlankBoardListener implements ActionListener
{

    private ShaperSettingsPanel owner;

    SetBlankBoardListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        try {
            // A null result means the chooser was cancelled and nothing changes.
            final DocumentFile boardFile = AppContext.chooseBoardToOpen();
            if (boardFile != null) {
                owner.blankFileField.setText(boardFile.file.getAbsolutePath());
                // Field text, blank file and change event follow in that order, as the settings
                // panel's Apply does. loadFile prints a blank that cannot be read and goes on.
                owner.getFrame().getBoard().loadFile(boardFile.file.getAbsolutePath(), owner.getFrame().isFitOnLoad());
                // "newBoardSet" with null old and new values, so listeners always receive it.
                owner.getFrame().getSettings().firePropertyChange("newBoardSet", null, null);
                owner.getFrame().setUnsavedChanges(true);
            }
        } catch (Exception ex) {
            // Load failures are only logged; the user sees no dialog.
            AppContext.log.warning("Bad board file in setting the blank.");
        }
    }

}
