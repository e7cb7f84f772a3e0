/*
 * On each action, makes the settings panel apply its actuators first, then apply its changes with
 * true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener
{
    private ShaperSettingsPanel owner;

    ApplyActionListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        owner.applyActuators();
        owner.applyChanges(true);
    }
}
