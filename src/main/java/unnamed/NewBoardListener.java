package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the slices view's board events. A new board or a new board length replaces the
 * slices, so the per-slice histories, the slice backups, the probe and both views built for the
 * old slices are dropped. A new ghost board only replaces the ghost slices and their offsets.
 */
final class NewBoardListener implements PropertyChangeListener {

	private HullEditorPanel editor;

	NewBoardListener(HullEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent change) {
		// The ghost transforms are sized to the old ghost's slice count, and ghostIndex may lie past
		// the new ghost's last inner slice.
		editor.ghostTransforms = null;
		editor.ghostIndex = 1;

		if (!"ghostBoardChanged".equals(change.getPropertyName())) {
			editor.resetUndoStates();
			editor.sliceBackups = null;
			editor.probeLine = null;
			editor.boardView = null;
			editor.updateDisplayTransform();
		}
		editor.repaint();
	}
}
