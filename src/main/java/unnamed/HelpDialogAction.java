/*
 * Forwards the action to the frame's static help-dialog helper, passing along the frame supplied
 * at construction.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class HelpDialogAction implements ActionListener {
	private ShaperFrame2 frame;
	
	public HelpDialogAction(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ShaperFrame2.showHelpDialog(frame);
	}
}
