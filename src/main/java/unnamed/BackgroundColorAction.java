/*
 * Lets the user pick a board background color, stores it in the preferences and applies it to the
 * frame's boards.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

public final class BackgroundColorAction implements ActionListener {
	private ShaperFrame2 frame;

	public BackgroundColorAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Color color = JColorChooser.showDialog(frame, "Background Color", Color.white);
		// A null color means the chooser was cancelled, so nothing is stored or changed.
		if (color != null) {
			Prefs.putColor(Prefs.BACKGROUND_COLOR_KEY, color);
			frame.setBoardColors(color);
		}
	}
}
