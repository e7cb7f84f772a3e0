/*
 * Handles mouse presses on the queue table. The selection moves to the clicked row under the same
 * rule as the log table. A double left click with a row selected opens that queue item's text as a
 * file in the editor session. A right click with at most one row selected shows a one-item "Open
 * for cutting" popup backed by OpenForCuttingAction.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class QueueMouseListener extends MouseAdapter
{
    private QueuePanel panel = null;

    QueueMouseListener(QueuePanel owner)
    {
       super();

       this.panel = owner;
    }

    @Override public final void mousePressed(MouseEvent e)
    {
        boolean leftMouseButton = SwingUtilities.isLeftMouseButton(e);
        boolean rightMouseButton = SwingUtilities.isRightMouseButton(e);
        // This is captured before changeSelection below, so it describes the selection as it was
        // before this press.
        boolean multipleSelected = panel.table
                                        .getSelectedRowCount() > 1;
        // rowAtPoint gives -1 below the last row, so a double-click there may find no selected row.
        int row = panel.table.rowAtPoint(e.getPoint());

        // true for the left button, or for any button while at most one row is selected.
        if (!multipleSelected || leftMouseButton) {
            panel.table.changeSelection(row, 0, false, false);
        }

        if (e.getClickCount() == 2 &&
            leftMouseButton &&
            panel.table.getSelectedRow() >= 0) {
            CutRow cut;

            cut = (CutRow)panel.queue.getItem(
                panel.table.getSelectedRow());

            // The item is checked before use; only a non-null row opens a file.
            if (cut != null) {
                File f = new java.io.File(cut.text);

                // The frame is restored to normal before the file is opened, and the session is
                // refreshed last so it shows the opened file.
                panel.session.getTabbedPane().getFrame().resetToNormal();
                panel.session.openFile(f);
                panel.session.refresh();
            }
        }
        else if (rightMouseButton) {
            JPopupMenu menu = null;

            // With several rows selected, no menu is built; menu stays null and the click does
            // nothing.
            if (!multipleSelected) {
                menu = new javax.swing.JPopupMenu();
                JMenuItem item;

                // build only for single selection
                item = new JMenuItem("Open for cutting");
                item.addActionListener(new OpenForCuttingAction(panel));
                menu.add(item);
            }

            if (menu != null) {
                // The menu is shown 10 pixels right of the pointer.
                menu.show(panel.table,
                          e.getX() + 10,
                          e.getY());
            }
        }
    }
}
