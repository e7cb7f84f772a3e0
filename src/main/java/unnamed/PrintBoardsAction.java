/*
 * Prints all selected boards by mapping each selected view row to its entry and passing the array
 * to printBoards.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintBoardsAction implements ActionListener
{
    private BoardManagerFrame frame;

    PrintBoardsAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        final SortableTableModel model =
              (SortableTableModel) frame.boardTable.getModel();
        final int[] rows = frame.boardTable.getSelectedRows();
        final BoardEntry[] selected = new BoardEntry[rows.length];
        for (int i = 0; i < rows.length; i++)
        { 
            final int row = rows[i];
            if (row >= 0)
            {
                // Sorting can reorder rows, so each view row is converted before the entry is
                // read; an empty selection passes a zero-length array.
                final int modelRow = model.toModelRow(row);
                selected[i] = ((BoardTableModel2) model.getDelegate()).getBoard(modelRow);
            }
        }
        frame.printBoards(selected);
    }
}
