/*
 * Runs the frame's slice warning check with no slice lists and then repaints, but only when a
 * board is open and the slices tab is selected.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public final class ClearSlicesAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public ClearSlicesAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// If either condition fails, a warning is shown and the method returns before the check
		// runs.
		if (frame.board == null || frame.boardTabs.getSelectedPanel() != frame.boardTabs.getSlicesView()) {
			frame.showWarning("You must be looking at a slice or have a board open.");
			return;
		}
		frame.checkSliceWarnings((List) null, (List) null);
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
