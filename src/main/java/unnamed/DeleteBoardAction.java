/*
 * Deletes the one selected board after a Yes/No/Cancel confirmation, reloads the table and reports
 * the result in a message dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DeleteBoardAction implements ActionListener
{
    private BoardManagerFrame frame;

    DeleteBoardAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        BoardEntry entry = null;
        final SortableTableModel model =
              (SortableTableModel) frame.boardTable.getModel();
        if (frame.boardTable.getSelectedRow() >= 0)
        {
            // The view row is converted to a model row because sorting can reorder rows.
            final int row = model.toModelRow(frame.boardTable.getSelectedRow());
            entry = ((BoardTableModel2) model.getDelegate()).getBoard(row);
        }
        // confirmDelete is true only for "Yes"; any other answer reports that the delete was
        // cancelled.
        if (entry != null && frame.confirmDelete("Are you sure you want to delete this board?"))
        {
            frame.library.deleteBoard(entry);
            // The reload drops the deleted entry from the table; the name shown afterwards comes
            // from the entry read before the reload.
            frame.reloadBoards();
            JOptionPane.showMessageDialog(frame, entry.file.getName() + " deleted");
        }
        else
        {
            JOptionPane.showMessageDialog(frame, "Delete cancelled");
        }
    }
}
