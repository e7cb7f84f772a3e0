/*
 * Handles mouse presses on the log table. A left click, or any click while at most one row is
 * selected, moves the selection to the clicked row. A double left click opens the selected cut
 * through CutPanel. A right click with at most one row selected shows the CutPanel popup menu.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class BoardMouseListener extends MouseAdapter
{
    private CutPanel owner = null;

    BoardMouseListener(CutPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override public final void mousePressed(MouseEvent e)
    {
        boolean leftMouseButton = SwingUtilities.isLeftMouseButton(e);
        boolean rightMouseButton = SwingUtilities.isRightMouseButton(e);
        // This is read before changeSelection, so it reflects the selection before this click; a
        // right click on a multi-row selection leaves that selection in place.
        boolean multipleSelected = owner.table
                                        .getSelectedRowCount() > 1;
        int row = owner.table.rowAtPoint(e.getPoint());

        // true for the left button, or for any button while at most one row is selected.
        if (!multipleSelected || leftMouseButton) {
            owner.table.changeSelection(row, 0, false, false);
        }

        if (e.getClickCount() == 2 &&
            leftMouseButton) {
            CutPanel.openForCutting(owner,
                                CutPanel.selectedCut(owner));
        }
        else if (rightMouseButton && !multipleSelected) {
            // The menu appears 10 pixels right of the pointer, at the pointer's height.
            CutPanel.createPopupMenu(owner)
                    .show(owner.table,
                          e.getX() + 10,
                          e.getY());
        }
    }
}
