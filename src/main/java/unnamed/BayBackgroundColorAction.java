/*
 * Lets the user pick a background color for the bay view. The choice is saved under its own
 * preference key and set directly on the bay view's renderer.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

public final class BayBackgroundColorAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public BayBackgroundColorAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Color color = JColorChooser.showDialog(frame, "Bay Background Color", Color.white);
		// Cancelling the chooser yields null, which leaves both the preference and the renderer
		// untouched.
		if (color != null) {
			Prefs.putColor(Prefs.BAY_BACKGROUND_COLOR_KEY, color);
			frame.boardTabs.getBayView().getRenderer().setBackground(color);
		}
	}
}
