/*
 * Responds to any item state change by repainting the selected board tab, with no other effect on
 * the frame.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class RepaintOnStateListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public RepaintOnStateListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
