/*
 * Prints and makes cutting files for the one selected board using the same one-element array.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MakeCuttingAndPrintAction implements ActionListener
{
    private BoardManagerFrame frame;

    MakeCuttingAndPrintAction(final BoardManagerFrame frame)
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
        final BoardEntry[] entries = new BoardEntry[] { entry };
        // Printing is started first, then the same array goes to the cutter.
        frame.printBoards(entries);
        frame.makeCuttingFiles(entries);
    }

}
