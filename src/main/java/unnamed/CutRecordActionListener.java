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
        if (owner.cuttingFile.getPath() == null) {
            return;
        } else {
            // With feature "14" allowed, a note is logged to stderr. The record is made either
            // way.
            if (AppContext.isAllowed("14") && owner.cuttingFile.getPath() != null) {
                System.err.println("creating cut record regardless of file creation");
            }
            owner.makeCutRecord(owner.cuttingFile.getPath(), owner.getModel().getCutSettings());
        }
    }

}
