package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the settings panel's double-cut dialog by disposing it; nothing entered in the dialog is
 * read or applied here.
 */
final class CloseDialogListener implements ActionListener
{

    private ShaperSettingsPanel owner;

    CloseDialogListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.doubleCutDialog.dispose();
    }

}
