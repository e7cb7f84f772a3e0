/*
 * Opens the log table's selected cut for cutting by passing CutPanel.selectedCut to
 * CutPanel.openForCutting.
 */
package unnamed;

import java.awt.event.ActionListener;

final class BoardOpenAction implements ActionListener
{
    private CutPanel owner = null;

    BoardOpenAction(CutPanel owner)
    {
        this.owner = owner;
    }

    @Override public final void
    actionPerformed(java.awt.event.ActionEvent e)
    {
        CutPanel.openForCutting(owner,
                            CutPanel.selectedCut(owner));
    }
}
