/*
 * Saves the high-quality rendering checkbox state as a boolean preference. It also copies that
 * state to the board-filled and background-pattern menu items, so those two follow this one.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class HighQualityRenderingListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public HighQualityRenderingListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		// A SELECTED event gives true, and a DESELECTED event gives false.
		boolean value = (e.getStateChange() == ItemEvent.SELECTED);
		AppContext.log.info("putting " + value);
		frame.getPreferences().putBoolean("HighQualityRendering", value);
		frame.boardFilledItem.setSelected(value);
		frame.backgroundPatternItem.setSelected(value);
	}
}
