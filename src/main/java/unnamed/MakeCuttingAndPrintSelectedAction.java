/*
 * Prints and makes cutting files for all selected boards, passing the same entry array to
 * printBoards and then to makeCuttingFiles.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MakeCuttingAndPrintSelectedAction implements ActionListener
{
    private BoardManagerFrame frame;

    MakeCuttingAndPrintSelectedAction(final BoardManagerFrame frame)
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

        frame.printBoards(entries);
        frame.makeCuttingFiles(entries);
    }
}
