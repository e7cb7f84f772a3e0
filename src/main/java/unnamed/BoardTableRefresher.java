/*
 * Observer that tells the log table model its entire data changed whenever the observed list
 * notifies; the arguments are ignored.
 */
package unnamed;

import java.util.Observer;

final class BoardTableRefresher implements Observer
{
    private CutPanel owner = null;

    BoardTableRefresher(CutPanel owner)
    {
        this.owner = owner;
    }

    @Override public final void update(java.util.Observable cuts,
                                       Object             args)
    {
        owner.model.fireTableDataChanged();
    }
}
