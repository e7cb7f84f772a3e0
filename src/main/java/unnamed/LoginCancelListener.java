/*
 * Disposes the login dialog. It is wired to the Demo button, so that button closes the dialog
 * without logging in.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginCancelListener implements ActionListener {

	private LoginDialog dialog;

	LoginCancelListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

}
