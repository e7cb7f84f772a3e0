/*
 * Popup action on the queue table. It reads the selected queue item as a CutRow and treats its
 * text as a file path. It then restores the editor frame to normal, opens that file in the session
 * and refreshes the session.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.File;

final class OpenForCuttingAction implements ActionListener
{
    private QueuePanel panel = null;

    OpenForCuttingAction(QueuePanel owner)
    {
        this.panel = owner;
    }
    @Override public final void
    actionPerformed(java.awt.event.ActionEvent e)
    {
        CutRow cut;

            cut = (CutRow) panel.queue.getItem(panel.table.getSelectedRow());

            File f = new java.io.File(cut.text);

            panel.session.getTabbedPane().getFrame().resetToNormal();
            panel.session.openFile(f);
            panel.session.refresh();
    }
}
