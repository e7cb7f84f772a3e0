/*
 * Stores the chosen foot-mark style as an integer preference and repaints the frame.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class FootMarksListener implements ItemListener {
	private ShaperFrame2 frame;
	
	public FootMarksListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		// The event's item picks the value: the off item gives 0, the straight item gives 1, and
		// any other item gives 2.
		if (e.getItem().equals(frame.footMarksOffItem)) {
			frame.getPreferences().putInt("FootMarks", 0);
			frame.repaint();
		} else if (e.getItem().equals(frame.footMarksStraightItem)) {
			frame.getPreferences().putInt("FootMarks", 1);
			frame.repaint();
		} else {
			frame.getPreferences().putInt("FootMarks", 2);
			frame.repaint();
		}
	}
}
