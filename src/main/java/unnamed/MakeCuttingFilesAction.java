/*
 * Makes cutting files for the one selected board by wrapping it in a one-element array for
 * makeCuttingFiles.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MakeCuttingFilesAction implements ActionListener
{
    private BoardManagerFrame frame;

    MakeCuttingFilesAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        BoardEntry entry = null;
        final SortableTableModel sorter =
              (SortableTableModel) frame.boardTable.getModel();
        if (frame.boardTable.getSelectedRow() >= 0)
        {
            // Sorting can reorder rows, so the view row is converted before the entry is read from
            // the delegate model.
            final int row = sorter.toModelRow(frame.boardTable.getSelectedRow());
            entry = ((BoardTableModel2) sorter.getDelegate()).getBoard(row);
        }
        frame.makeCuttingFiles(new BoardEntry[] { entry });
    }

}
