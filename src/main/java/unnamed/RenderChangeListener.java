/*
 * Shows or hides the slider bar according to the frame's pan-toolbar setting, then repaints the
 * selected tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class RenderChangeListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public RenderChangeListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		frame.setSliderBarVisible(frame.isShowPanToolbar());
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
