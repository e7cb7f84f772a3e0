/*
 * Deletes the rows selected in the log table from CutLog's list. Each selected row is first mapped
 * to its record through the panel's model, with each index logged. The records are then removed
 * one at a time.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;

final class DeleteBoardRowsAction implements ActionListener
{
    private CutPanel owner = null;

    DeleteBoardRowsAction(CutPanel owner)
    {
        this.owner = owner;
    }

    @Override public final void
    actionPerformed(java.awt.event.ActionEvent e)
    {
        int[] rows = owner.table.getSelectedRows();
        CutList cuts = CutLog.getCuts();
        ArrayList list = new ArrayList();

        // Collect the selected records before removing any of them.
        for (int i = 0; i < rows.length; i++) {
            BaseRecord cut;

            AppContext.log.info("delete row " + rows[i]);
            cut = owner.model.getRecord(rows[i]);

            // add to master list
            list.add(cut);
        }

        // Remove the selected rows.
        for (int i = 0; i < list.size(); i++) {
            // Removing by record, not by index, matters here, because each removal can shift the
            // later rows, so indices read earlier could point at other records.
            cuts.removeItem((BaseRecord)list.get(i));
        }
    }
}
