/*
 * Resets the zoom of the selected tab. It first leaves any non-normal edit mode and tells the user
 * which keys restore the previous zoom.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ResetZoomListener implements ActionListener {
	private ShaperFrame2 frame;
	
	public ResetZoomListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (frame.getEditMode() != EditMode.NORMAL)
			frame.resetToNormal();
		frame.showMessage("p (or u or z) key to restore your zoom");
		frame.boardTabs.getSelectedPanel().resetZoom();
	}
}
