/*
 * On each item state change, puts the frame back into normal edit mode and repaints the tab
 * currently in front.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ModeRepaintListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public ModeRepaintListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		frame.resetToNormal();
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
