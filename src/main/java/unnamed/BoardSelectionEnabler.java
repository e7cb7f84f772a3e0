/*
 * Selection listener that enables the log panel's Delete button while one or more table rows are
 * selected, and disables it when the selection is cleared.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class BoardSelectionEnabler implements ListSelectionListener
{
    private CutPanel owner = null;

    BoardSelectionEnabler(CutPanel owner)
    {
        this.owner = owner;
    }

    @Override public final void valueChanged(ListSelectionEvent e)
    {
        owner.deleteButton.setEnabled(owner.table.getSelectedRowCount() > 0);
    }
}
