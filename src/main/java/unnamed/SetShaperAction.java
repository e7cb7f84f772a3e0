/*
 * Sets one typed shaper name on every selected board: entries are collected, the name is asked
 * for, each board is updated without reloading, then the table is reloaded once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SetShaperAction implements ActionListener
{
    private BoardManagerFrame frame;

    SetShaperAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        AppContext.log.info("setting shaper");
        SortableTableModel model =
                (SortableTableModel) frame.boardTable.getModel();
        final int[] rows = frame.boardTable.getSelectedRows();
        BoardEntry[] entries = new BoardEntry[rows.length];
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

        final String shaper = JOptionPane.showInputDialog("Enter the new shaper name");
        final StringTriple triple = new StringTriple();
        // Only the shaper slot of the triple is filled before it goes to applyBoardInfo.
        triple.first = shaper;
        frame.showWaitCursor();
        for (int i = 0; i < entries.length; i++)
        {
            // false skips the reload for each board; the one reload after the loop refreshes the
            // table for the whole batch.
            frame.applyBoardInfo(entries[i], triple, false);
        }
        frame.reloadBoards();
        frame.showDefaultCursor();
    }

}
