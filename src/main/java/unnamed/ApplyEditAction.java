package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ApplyEditAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public ApplyEditAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Redoes the curve edit undone last on the selected tab, then leaves edit mode and repaints.
		frame.getPanel().getSelectedPanel().redo();
		frame.resetToNormal();
		frame.repaint();
	}
}
