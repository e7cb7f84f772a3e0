package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Calls the settings panel's loadSettings on every property change, ignoring the property name and
 * its old and new values.
 */
final class SettingsChangeListener implements PropertyChangeListener
{

    private ShaperSettingsPanel owner;

    SettingsChangeListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e)
    {
        owner.loadSettings();
    }

}
