package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Handles the Cancel button.
 */

final class CancelListener
    implements ActionListener		// Implements the listener interface for the cancel button.
{

    /** Parent dialog box. */
    private ConfirmDialog owner;

    /**Constructor.*/
    CancelListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    /**
     * Set the answer to "cancel".
     * @param event description of the event.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Stored before dispose so that showDialog reads 0 once the modal show() returns.
        owner.result = 0;
        // Disposing releases the modal show() in ConfirmDialog.
        owner.dialog.dispose();
    }

} // End class CancelListener
