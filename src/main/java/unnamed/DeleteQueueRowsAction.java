/*
 * Deletes the rows selected in the queue table from the CutQueue list. Each selected row index is
 * logged and resolved to its record through the panel's QueueTableModel. The records are then
 * removed one at a time.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;

final class DeleteQueueRowsAction implements ActionListener
{
    private QueuePanel panel = null;

    DeleteQueueRowsAction(QueuePanel owner)
    {
        this.panel = owner;
    }

    @Override public final void
    actionPerformed(java.awt.event.ActionEvent e)
    {
        int[] rows = panel.table
                          .getSelectedRows();
        CutList cuts = CutQueue.getQueue();
        ArrayList list = new ArrayList();

        // Collect the selected records before removing any of them.
        for (int i = 0; i < rows.length; i++) {
            BaseRecord cut;

            AppContext.log.info("delete row " + rows[i]);
            cut = (BaseRecord)panel.tableModel
                                 .getRecord(rows[i]);

            // add to master list
            list.add(cut);
        }

        // Remove the selected rows.
        for (int i = 0; i < list.size(); i++) {
            // Removal goes by record, since removing an item can renumber the rows after it and
            // the saved indices would no longer match.
            cuts.removeItem((BaseRecord)list.get(i));
        }
    }
}
