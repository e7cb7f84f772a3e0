package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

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
                // Field text, blank file and change event follow in that order. If setBlankFile
                // throws, the field already shows the new path but no event is fired and dirty
                // stays unset.
                owner.getModel().getBoardSet().setBlankFile(boardFile.file.getAbsolutePath(), owner.getModel().getUnits());
                // "newBoardSet" with null old and new values, so listeners always receive it.
                owner.getModel().getChangeSupport().firePropertyChange("newBoardSet", null, null);
                owner.getModel().setDirty(true);
            }
        } catch (IOException ex) {
            // Load failures are only logged; the user sees no dialog.
            AppContext.log.warning("IO error on file in setting the blank.");
        } catch (BadBoardException ex) {
            AppContext.log.warning("Bad board file in setting the blank.");
        } catch (CorruptBoardException ex) {
            AppContext.log.warning("Bad board file in setting the blank.");
        } catch (InvalidBoardException ex) {
            AppContext.log.warning("Bad board file in setting the blank.");
        }
    }

}
