/*
 * Prints the one selected board by wrapping it in a one-element array for printBoards.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintBoardInfoAction implements ActionListener
{
    private BoardManagerFrame frame;

    PrintBoardInfoAction(final BoardManagerFrame frame)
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
            // The view row is mapped to a model row because sorting can reorder rows.
            final int row = model.toModelRow(frame.boardTable.getSelectedRow());
            entry = ((BoardTableModel2) model.getDelegate()).getBoard(row);
        }
        frame.printBoards(new BoardEntry[] { entry });
    }
}
