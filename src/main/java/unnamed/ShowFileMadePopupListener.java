/*
 * Saves whether the file-made popup should be shown as a boolean preference and sets the menu
 * item's selection to match the event.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ShowFileMadePopupListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public ShowFileMadePopupListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		// SELECTED means show, and DESELECTED means hide.
		boolean show = (e.getStateChange() == ItemEvent.SELECTED);
		frame.getPreferences().putBoolean("ShowFileMadePopup", show);
		frame.showFileMadePopupItem.setSelected(show);
	}
}
