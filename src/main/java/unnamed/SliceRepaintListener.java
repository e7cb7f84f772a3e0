/*
 * Ignores the event unless the outline tab is in front and a board is open. In that case it resets
 * to normal edit mode and repaints the outline tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class SliceRepaintListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public SliceRepaintListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getOutlineView() && frame.board != null) {
			frame.resetToNormal();
			frame.boardTabs.getSelectedPanel().repaint();
		}
	}
}
