/*
 * When the ghost board changes, drops the overlay offset so the next paint starts from identity,
 * and redraws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class GhostBoardListener implements PropertyChangeListener {

	private BoardEditorPanel editor;

	GhostBoardListener(BoardEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent change) {
		editor.cachedTransform = null;
		editor.repaint();
	}
}
