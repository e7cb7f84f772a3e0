/*
 * Toggles the frame's add-point edit mode from one button. A click either cancels add-point
 * editing or enters it, and the button's opacity follows the new state before it is repainted.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class AddPointToggleListener implements ActionListener {
	private ShaperFrame2 frame;
	
	public AddPointToggleListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (frame.getEditMode() == EditMode.ADD_POINT) {
			frame.cancelEditing();
			ShaperFrame2.getAddPointButton(frame).setOpaque(false);
		}
		else {
			frame.enterAddPointMode();
			ShaperFrame2.getAddPointButton(frame).setOpaque(true);
		}
		ShaperFrame2.getAddPointButton(frame).repaint();
	}
}
