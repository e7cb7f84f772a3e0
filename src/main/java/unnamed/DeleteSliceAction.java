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
		// Needs an open board with the slice tab selected. Otherwise it warns and returns before
		// anything is deleted.
		if (frame.board == null || frame.boardTabs.getSelectedTab() != frame.boardTabs.getSliceTab()) {
			frame.showWarning("You must be looking at a slice or have a board open.");
			return;
		}

		// The slice tab itself removes its selected slice.
		frame.boardTabs.getSliceTab().deleteSelectedSlice();

		if(frame.board.getSlices().size() < 4)
			frame.showWarning("You cannot remove the last slice.");
		else{
			frame.showMessage("Slice Deleted.");
			frame.boardTabs.getSelectedTab().repaint();
		}
	}
}
