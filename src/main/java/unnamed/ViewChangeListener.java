/*
 * Leaves edit mode, shows or hides the bottom panel according to the frame's dimensions-panel
 * setting, then repaints the selected tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ViewChangeListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public ViewChangeListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		frame.resetToNormal();
		frame.setBottomPanelVisible(frame.isShowDimensionsPanel());
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
