/*
 * Selection listener that enables the queue's Delete button while one or more table rows are
 * selected; an empty selection disables it.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class QueueSelectionEnabler implements ListSelectionListener
{
    private QueuePanel panel = null;

    QueueSelectionEnabler(QueuePanel owner)
    {
        this.panel = owner;
    }

    @Override public final void valueChanged(ListSelectionEvent e)
    {
        panel.deleteButton.setEnabled(panel.table
                                           .getSelectedRowCount() > 0);
    }
}
