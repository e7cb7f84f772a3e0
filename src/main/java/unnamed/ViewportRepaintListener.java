/*
 * On an item state change, the frame drops back to normal edit mode and the selected board tab is
 * repainted.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ViewportRepaintListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public ViewportRepaintListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		frame.resetToNormal();
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
