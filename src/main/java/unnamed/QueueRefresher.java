/*
 * Observer that makes the queue table model fire a full data change on each notification; the
 * arguments are ignored.
 */
package unnamed;

import java.util.Observer;

final class QueueRefresher implements Observer
{
    private QueuePanel panel = null;

    QueueRefresher(QueuePanel owner)
    {
       panel = owner;
    }

    @Override public final void update(java.util.Observable log,
                                       Object             args)
    {
        panel.tableModel.fireTableDataChanged();
    }
}
