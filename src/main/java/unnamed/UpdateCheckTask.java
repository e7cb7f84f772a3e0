/*
 * Runs the update check on a background thread and posts either the success task or the failure
 * task to the Swing thread. Any exception from checkForUpdate is logged and treated as a failure.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class UpdateCheckTask implements Runnable {

	final UpdateDialog dialog;

	UpdateCheckTask(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {

		try {
			AppContext.service.checkForUpdate();
			SwingUtilities.invokeLater(new UpdateCheckSuccessTask(this));
		}
		catch (Exception e) {
			AppContext.logError(e, "Unable to check for updates");
			SwingUtilities.invokeLater(new UpdateCheckFailureTask(this));
		}

	}

}
