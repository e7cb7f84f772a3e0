/*
 * Deletes the selected slice of the open board from the slices tab and reports the outcome as a
 * status message.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DeleteSliceAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public DeleteSliceAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Needs an open board with the slices tab in front; otherwise it warns and removes
		// nothing.
		if (frame.board == null || frame.boardTabs.getSelectedPanel() != frame.boardTabs.getSlicesView()) {
			frame.showWarning("You must be looking at a slice or have a board open.");
			return;
		}

		// The slice tab itself removes its selected slice, and refuses when 4 or fewer remain.
		final int sliceCount = frame.board.getSlices().size();
		frame.boardTabs.getSlicesView().removeSlice();

		// The count is read before removal. With exactly 4 slices the refusal warning appears,
		// while with 5 the deletion message is shown and the tab is repainted.
		if(sliceCount <= 4)
			frame.showWarning("You cannot remove the last slice.");
		else{
			frame.showMessage("Slice Deleted.");
			frame.boardTabs.getSelectedPanel().repaint();
		}
	}
}
