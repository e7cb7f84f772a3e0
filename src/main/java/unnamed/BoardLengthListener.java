/*
 * When the board length changes, clears the editor's drag state, image transform and undo history,
 * then rebuilds the viewport and board for the new length.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BoardLengthListener implements PropertyChangeListener {

	private BoardEditorPanel editor;

	BoardLengthListener(BoardEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent change) {
		editor.dragActive = false;
		editor.dragStartPath = null;
		editor.displayTransform = null;
		editor.undoHistory.clear();
		editor.refreshViewport();
	}
}
