/*
 * Deletes all selected boards after one confirmation, then reloads the table once and reports the
 * outcome in the status bar.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteSelectedAction implements ActionListener
{
    private BoardManagerFrame frame;

    DeleteSelectedAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        final SortableTableModel model =
              (SortableTableModel) frame.boardTable.getModel();
        final int[] rows = frame.boardTable.getSelectedRows();
        final BoardEntry[] entries = new BoardEntry[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            final int row = rows[i];
            if (row >= 0)
            {
                // Each view row is converted to a model row because sorting can reorder rows.
                final int modelRow = model.toModelRow(row);
                entries[i] = ((BoardTableModel2) model.getDelegate()).getBoard(modelRow);
            }
        }

        if (frame.confirmDelete("Are you sure you want to delete these boards?"))
        {
            // All boards are deleted before the single reload, because the reload replaces the
            // table model the rows came from.
            for (int i = 0; i < entries.length; i++)
            {
               frame.library.deleteBoard(entries[i]);
            }
            frame.reloadBoards();
            // The count is the number of selected rows; it is not checked against the deletes
            // themselves.
            frame.setStatus(entries.length + " board(s) deleted");
        }
        else
        {
            frame.setStatus("Delete cancelled");
        }
    }
}
