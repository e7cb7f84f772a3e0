/*
 * On each action, marks the frame as having unsaved changes and calls the panel's markLoading, but
 * does nothing while the panel's updating flag is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DirtyActionListener implements ActionListener
{

    private ShaperSettingsPanel owner;

    DirtyActionListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
        }
    }

}
