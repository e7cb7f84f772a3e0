/*
 * Disposes the login dialog first, then passes a new offline activation dialog to
 * AppContext.showDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfflineButtonListener implements ActionListener {

	private LoginDialog dialog;

	OfflineButtonListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
		AppContext.showDialog(new OfflineActivationDialog());
	}

}
