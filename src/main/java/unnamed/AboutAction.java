/*
 * Opens a new UpdateDialog each time the action fires, centring it on the screen before it is
 * shown.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public final class AboutAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public AboutAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A fresh dialog is built on every click, so nothing carries over from an earlier opening.
		JDialog dialog = new UpdateDialog();
		dialog.setLocationRelativeTo(null); // center the dialog on screen
		dialog.setVisible(true);
	}
}
