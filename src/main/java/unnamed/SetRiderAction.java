/*
 * Sets one typed rider name on every selected board, updating each without reloading and
 * refreshing the table once at the end.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SetRiderAction implements ActionListener
{
    private BoardManagerFrame frame;

    SetRiderAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        SortableTableModel model =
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
        final String rider = JOptionPane.showInputDialog("Enter the new rider name");
        final StringTriple triple = new StringTriple();
        // Only the rider slot of the triple is filled before it goes to applyBoardInfo.
        triple.second = rider;
        frame.showWaitCursor();
        for (int i = 0; i < entries.length; i++)
        {
           // Passing false avoids one reload per board; the single reload below covers them all.
           frame.applyBoardInfo(entries[i], triple, false);
        }
        frame.reloadBoards();
        frame.showDefaultCursor();
    }
}
