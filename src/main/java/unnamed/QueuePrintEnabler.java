/*
 * Table model listener that enables the queue's Print button while the model holds at least one
 * row and disables it when the model is empty.
 */
package unnamed;

import javax.swing.event.TableModelListener;

final class QueuePrintEnabler implements TableModelListener
{
    private QueuePanel panel = null;

    QueuePrintEnabler(QueuePanel owner)
    {
        this.panel = owner;
    }

    @Override public final void tableChanged(javax.swing.event.TableModelEvent e)
    {
        panel.printButton.setEnabled(panel.tableModel
                                          .getRowCount() > 0);
    }
}
