/*
 * Copies the checkbox state into the library and rescans, so the table shows boards found with the
 * new subfolder setting.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IncludeSubfoldersAction implements ActionListener
{
    private BoardManagerFrame frame;

    IncludeSubfoldersAction(final BoardManagerFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent event)
    {
        frame.library.setIncludeSubfolders(frame.includeSubfolders.isSelected());
        frame.reloadBoards();
    }
}
