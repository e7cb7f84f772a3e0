/*
 * On a new board, clears every selection and drag state, rebuilds the editor, keeps a fresh
 * reference copy for show original and empties the undo history.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BoardResetListener implements PropertyChangeListener {

	private BoardEditorPanel editor;

	BoardResetListener(BoardEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent change) {
		editor.selectedHandle = null;
		editor.selectedProfileHandle = null;
		editor.selectedMarker = null;
		editor.dragActive = false;
		editor.dragStartPath = null;
		editor.refreshViewport();
		// refreshViewport must run first, since it replaces board with one built from the new
		// section.
		editor.originalPath = (Path) editor.board.clone();
		editor.displayTransform = null;
		editor.undoHistory.clear();
	}
}
