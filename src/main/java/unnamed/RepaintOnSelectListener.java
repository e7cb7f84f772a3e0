/*
 * Each item event, whether selection or deselection, simply repaints the board tab that is
 * currently selected.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class RepaintOnSelectListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public RepaintOnSelectListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		frame.boardTabs.getSelectedPanel().repaint();
	}
}
