/*
 * Logs the text of the button whose state changed and repaints the selected tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

public final class LogParamStringListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public LogParamStringListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		// The cast requires the event's item to be an AbstractButton; any other item throws
		// ClassCastException.
		AppContext.log.info("paramString: " + ((AbstractButton)e.getItem()).getText());
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
