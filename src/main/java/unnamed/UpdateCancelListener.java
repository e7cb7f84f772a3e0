/*
 * Hides and disposes the update dialog when Cancel is pressed on the pending card; nothing here
 * stops the background check.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCancelListener implements ActionListener {

	private UpdateDialog dialog;

	UpdateCancelListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
