/*
 * Ties the first strut's first value to the tail stop on every document change while the panel is
 * not updating. Each change marks the frame unsaved and calls markLoading. It then converts the
 * tail stop's first value, adds 50 and writes the sum back to the first strut in the panel's
 * units.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class OffsetDocumentListener implements DocumentListener
{

    private ShaperSettingsPanel owner;

    OffsetDocumentListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void changedUpdate(DocumentEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
            // The 50 is added after conversion, so it does not depend on owner.units; for example,
            // a tail stop converting to 30.0 gives formatLength(80.0, owner.units).
            double tailStop = DimensionPanel.toCentimetres(owner.tailStop.getFirstValue(), owner.units);
            owner.firstStrut.setFirstValue(DimensionPanel.formatLength(tailStop + 50, owner.units));
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
            double tailStop = DimensionPanel.toCentimetres(owner.tailStop.getFirstValue(), owner.units);
            owner.firstStrut.setFirstValue(DimensionPanel.formatLength(tailStop + 50, owner.units));
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
            double tailStop = DimensionPanel.toCentimetres(owner.tailStop.getFirstValue(), owner.units);
            owner.firstStrut.setFirstValue(DimensionPanel.formatLength(tailStop + 50, owner.units));
        }
    }

}
