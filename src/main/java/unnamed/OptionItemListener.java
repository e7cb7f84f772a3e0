package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes each item state change event straight to the owning settings panel's onStateChanged
 * method without inspecting it.
 */
final class OptionItemListener implements ItemListener
{

    private ShaperSettingsPanel owner;

    OptionItemListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.onStateChanged(e);
    }

}
