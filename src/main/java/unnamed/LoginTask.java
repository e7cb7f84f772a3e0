/*
 * Calls the registry's activate method with the captured credentials off the event thread. It then
 * queues LoginResultTask through invokeLater so every UI change happens on the Swing thread;
 * dialog and owner are package-visible for that task.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

final class LoginTask implements Runnable {

	private String username;
	private String password;

	final JDialog owner;
	final LoginDialog dialog;

	LoginTask(LoginDialog dialog, String username, String password, JDialog owner) {
		this.dialog = dialog;
		this.username = username;
		this.password = password;
		this.owner = owner;
	}

	@Override
	public final void run() {

		LicenseResult result = AppContext.boardRegistry.activate(this.username, this.password);

		SwingUtilities.invokeLater(new LoginResultTask(this, result));
	}

}
