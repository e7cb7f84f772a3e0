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
     * keyTyped arrives before the field's text includes the new key, so the typed character is
     * appended: text "ab" plus a typed "c" filters on "abc".
     */
    public final void keyTyped(final KeyEvent event)
    {
        frame.showWaitCursor();
        final String currentFilter = frame.filterField.getText() + event.getKeyChar();
        frame.loadBoards(currentFilter);
        frame.showDefaultCursor();
    }
}
