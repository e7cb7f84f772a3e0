package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class NoseDirectionListener implements PropertyChangeListener {
	private ShaperFrame2 frame;
	private BoardEditorPanel panel;

	NoseDirectionListener(BoardEditorPanel editor, ShaperFrame2 frame) {
		panel = editor;
		this.frame = frame;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent change) {
		// The viewport may not exist yet, so it is built first to keep setNoseDirection from
		// hitting null.
		if (panel.getViewport() == null) {
			panel.refreshViewport();
		}

		panel.getViewport().setNoseDirection(frame.isNoseRight());

		panel.repaint();
	}
}
