/*
 * Forwards each item state change event, unchanged, to the owning settings panel's onStateChanged
 * method and keeps no state of its own.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BoardItemListener implements ItemListener
{

    private ShaperSettingsPanel owner;

    BoardItemListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.onStateChanged(e);
    }

}
