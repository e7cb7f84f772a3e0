/*
 * Adds every selected board to the cut log. Selected view rows are first mapped to entries, then
 * each board file is read and a cut is logged for each one that yields a hull, the same as
 * BoardManagerFrame.addToLog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddToLogAction implements ActionListener
{
    private BoardManagerFrame frame;

    AddToLogAction(final BoardManagerFrame frame)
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
                // read.
                final int modelRow = model.toModelRow(row);
                selected[i] = ((BoardTableModel2) model.getDelegate()).getBoard(modelRow);
            }
        }

        for (int i = 0; i < selected.length; i++)
        {
            final BoardEntry entry = selected[i];
            // Boards that give a null hull are skipped without any message.
            final HullModel hull = BoardFileCodec.readBoardQuietly(entry.file);
            if (hull != null)
            {
                CutLog.createCut(entry.file, hull);
            }
        }
    }

}
