/*
 * Runs when OK is pressed in the edit dialog: disables the button, hides the dialog, then passes
 * the event on to the wrapped action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

final class ConfirmEditAction implements ActionListener
{
    private JButton button;
    private JDialog dialog;
    private ActionListener action;

    ConfirmEditAction(final JButton button, final JDialog dialog, final ActionListener action)
    {
        this.button = button;
        this.dialog = dialog;
        this.action = action;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        // Disabled first so a second click cannot save twice.
        button.setEnabled(false);
        // Hiding the dialog before the save lets the modal dialog close before any slow reload.
        dialog.setVisible(false);
        action.actionPerformed(event);
    }
}
