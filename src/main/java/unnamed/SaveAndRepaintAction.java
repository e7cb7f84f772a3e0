package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveAndRepaintAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public SaveAndRepaintAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Undoes the last curve edit of the selected tab, then leaves edit mode and repaints.
		frame.getPanel().getSelectedPanel().undo();
		frame.resetToNormal();
		frame.repaint();
	}
}
