package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On each action, asks the owning settings panel to show its double-cut dialog; nothing else is
 * done here.
 */
final class RunActionListener implements ActionListener
{
    private ShaperSettingsPanel owner;

    RunActionListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        owner.showDoubleCutDialog();
    }

}
