/*
 * Hides the dialog without saving, which ends the modal wait in editBoardInfo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseDialogAction implements ActionListener
{
    private JDialog dialog;

    CloseDialogAction(final JDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        dialog.setVisible(false);
    }
}
