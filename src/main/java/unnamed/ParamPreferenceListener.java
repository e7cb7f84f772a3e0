/*
 * Maps the text of a toggled button to a preference key through the supplied map, stores the
 * button's selected state under that key and repaints the selected tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.AbstractButton;

public final class ParamPreferenceListener implements ItemListener {
	private HashMap paramKeys;
	private ShaperFrame2 frame;
	
	public ParamPreferenceListener(ShaperFrame2 frame, HashMap paramKeys) {
		this.frame = frame;
		this.paramKeys = paramKeys;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		boolean value = (e.getStateChange() == ItemEvent.SELECTED);
		String item = ((AbstractButton)e.getItem()).getText();
		// Button text with no entry in the map gives a null key here.
		frame.getPreferences().putBoolean((String)paramKeys.get(item), value);

		frame.boardTabs.getSelectedPanel().repaint();
	}
}
