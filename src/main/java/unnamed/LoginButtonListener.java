/*
 * Reads the trimmed username and the raw password from the login dialog and sets a wait cursor. It
 * then runs LoginTask on a new thread so activation never blocks the Swing event thread;
 * LoginResultTask later restores the cursor.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginButtonListener implements ActionListener {

	private LoginDialog dialog;

	LoginButtonListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String username = dialog.usernameField.getText().trim();
		String password = new String(dialog.passwordField.getPassword());
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new Thread(new LoginTask(dialog, username, password, dialog)).start();
	}

}
