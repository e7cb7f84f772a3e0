/*
 * When the image board changes, drops the cached image-to-screen transform so the next
 * getTransform rebuilds it, and redraws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ImageBoardListener implements PropertyChangeListener {

	private BoardEditorPanel editor;

	ImageBoardListener(BoardEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent change) {

		editor.displayTransform = null;
		editor.repaint();
	}
}
