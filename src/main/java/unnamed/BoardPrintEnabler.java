/*
 * Table model listener that enables the log panel's Print button when the model has at least one
 * row and disables it otherwise.
 */
package unnamed;

import javax.swing.event.TableModelListener;

final class BoardPrintEnabler implements TableModelListener
{
    private CutPanel owner = null;

    BoardPrintEnabler(CutPanel owner)
    {
        this.owner = owner;
    }

    @Override public final void tableChanged(javax.swing.event.TableModelEvent e)
    {
        owner.printButton.setEnabled(owner.model.getRowCount() > 0);
    }
}
