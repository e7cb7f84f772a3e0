/*
 * Hides and disposes the update dialog from the Close button on its "available" card.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCloseListener implements ActionListener {

	private UpdateDialog dialog;

	UpdateCloseListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
