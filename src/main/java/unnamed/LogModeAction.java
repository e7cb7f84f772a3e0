/*
 * Opens the frame's move-slice dialog when a board is open and the slices tab is selected, and
 * warns and returns otherwise.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class LogModeAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public LogModeAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (frame.board == null || frame.boardTabs.getSelectedPanel() != frame.boardTabs.getSlicesView()) {
			frame.showWarning("You must be looking at a slice or have a board open.");
			return;
		}
		ShaperFrame2.showMoveSliceDialog(frame);
		// Logs the selected panel once the dialog call has returned.
		AppContext.log.info("" + frame.boardTabs.getSelectedPanel());
	}
}
