/*
 * Treats any change to a watched document as an unsaved edit: an insert, a removal or an attribute
 * change. Each marks the frame dirty and calls markLoading. All three callbacks behave the same
 * and skip everything while the panel's updating flag is set.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DirtyDocumentListener implements DocumentListener
{

    private ShaperSettingsPanel owner;

    DirtyDocumentListener(ShaperSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void changedUpdate(DocumentEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent e)
    {
        if (!owner.updating) {
            owner.getFrame().setUnsavedChanges(true);
            owner.markLoading();
        }
    }

}
