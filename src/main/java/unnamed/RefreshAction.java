/*
 * Handles the Refresh button: reloadBoards rescans the library and reapplies the current filter.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener
{
    private BoardManagerFrame frame;

    RefreshAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        frame.reloadBoards();
    }
}
