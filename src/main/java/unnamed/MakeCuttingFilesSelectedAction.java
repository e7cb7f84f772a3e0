/*
 * Makes cutting files for all selected boards by mapping each selected view row to its entry and
 * passing the array to makeCuttingFiles.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MakeCuttingFilesSelectedAction implements ActionListener
{
    private BoardManagerFrame frame;

    MakeCuttingFilesSelectedAction(final BoardManagerFrame frame)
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
                // The conversion is needed because the sorted view order can differ from the model
                // order.
                final int modelRow = model.toModelRow(row);
                entries[i] = ((BoardTableModel2) model.getDelegate()).getBoard(modelRow);
            }
        }
        frame.makeCuttingFiles(entries);
    }

}
