package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Handles the OK button.
 */

final class OkListener implements ActionListener {

    /**Parent dialog box.*/
    private ConfirmDialog owner;

    /**Constructor.*/
    OkListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    /**
     * Set the answer to "ok".
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Sets result before dispose so that the blocked show() in ConfirmDialog returns with 1
        // already stored.
        owner.result = +1;
        // Disposing ends the modal loop.
        owner.dialog.dispose();
    }

} // End class OkListener
