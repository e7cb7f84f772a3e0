/*
 * Refilters the board table as each key is typed.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener extends KeyAdapter
{
    private BoardManagerFrame frame;

    FilterKeyListener(final BoardManagerFrame frame)
    {
        super();
        this.frame = frame;
    }

    /**
     * keyReleased arrives after the field's text includes the key, Backspace and Delete included,
     * so the field's text is the filter; keys without a character, such as the arrows, change
     * nothing.
     */
    public final void keyReleased(final KeyEvent event)
    {
        if (event.getKeyChar() == KeyEvent.CHAR_UNDEFINED)
        {
            return;
        }
        frame.showWaitCursor();
        final String currentFilter = frame.filterField.getText();
        frame.loadBoards(currentFilter);
        frame.showDefaultCursor();
    }
}
