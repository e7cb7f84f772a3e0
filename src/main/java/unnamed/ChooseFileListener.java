/*
 * Asks for a folder and, unless the chooser returns null, does three things. It shows the folder's
 * path in the panel's output folder field, passes the same path string to the board's setUnits and
 * marks the frame as unsaved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChooseFileListener implements ActionListener
{

    private ShaperSettingsPanel owner;

    ChooseFileListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        final File selectedFile = AppContext.chooseFolder();
        if (selectedFile == null) {
            return;
        }
        owner.outputFolderField.setText(selectedFile.toString());
        owner.getFrame().getBoard().setUnits(selectedFile.toString());
        owner.getFrame().setUnsavedChanges(true);
    }
}
