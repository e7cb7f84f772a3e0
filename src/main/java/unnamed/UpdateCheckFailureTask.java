/*
 * Runs on the event thread after a failed update check: it shows a server-unreachable message over
 * the update dialog, then disposes the dialog.
 */
package unnamed;

import javax.swing.JOptionPane;

final class UpdateCheckFailureTask implements Runnable {

	private UpdateCheckTask task;

	UpdateCheckFailureTask(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(task.dialog, "Unable to reach server.  Please check again later.");
		task.dialog.dispose();
	}

}
