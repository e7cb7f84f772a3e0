/*
 * Runs on the Swing event thread after an activation attempt. It restores the default cursor on
 * the login dialog, then either disposes the dialog on success or shows the result's message,
 * wrapped in HTML with a hint to check the credentials and clock.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.JOptionPane;

final class LoginResultTask implements Runnable {

	private LoginTask task;
	private LicenseResult result;

	LoginResultTask(LoginTask task, LicenseResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {

		task.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (this.result.success) {
			task.dialog.dispose();
		}
		else {
			StringBuilder sb = new StringBuilder("<html>");
			sb.append("<p><strong>Login Failed</strong</p>").append("<p>");
			sb.append(this.result.message).append("</p>");
			sb.append("<br />");
			sb.append("<p>Please make sure your username and password are correct,<br />");
			sb.append("and that your computer's time is current.</p>");
			sb.append("</html>");
			JOptionPane.showMessageDialog(task.owner, sb.toString());
		}

	}

}
