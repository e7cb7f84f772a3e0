package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutRecordActionListener implements ActionListener
{
    private ShaperSettingsPanel owner;

    CutRecordActionListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Without a cutting file path there is nothing to record.
        if (owner.getFrame().getFile() == null) {
            return;
        } else {
            // With feature "14" allowed, a note is logged to stderr and makeCutRecord records the
            // cut. The files are made either way.
            if (AppContext.isAllowed("14") && owner.getFrame().getFile() != null) {
                System.err.println("creating cut record regardless of file creation");
            }
            owner.makeCutRecord(owner.getFrame().getFile().getPath(), owner.getFrame().getBoard());
        }
    }

}
