/*
 * Marks the document unsaved and flags the panel changed on any text edit in its fields, unless
 * the panel is filling them itself.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldChangeListener implements DocumentListener {

	private BoardInfoPanel panel;

	FieldChangeListener(BoardInfoPanel panel) {
		this.panel = panel;
	}

	public final void changedUpdate(DocumentEvent avent) {
		// All three callbacks act the same, so inserts, removals and attribute changes all count
		// as edits.
		if (!this.panel.updatingFields) {
			this.panel.getDocument().setUnsavedChanges(true);
			this.panel.markChanged();
		}
	}

	public final void insertUpdate(DocumentEvent e) {
		if (!this.panel.updatingFields) {
			this.panel.getDocument().setUnsavedChanges(true);
			this.panel.markChanged();
		}
	}

	public final void removeUpdate(DocumentEvent e) {
		if (!this.panel.updatingFields) {
			this.panel.getDocument().setUnsavedChanges(true);
			this.panel.markChanged();
		}
	}

}
