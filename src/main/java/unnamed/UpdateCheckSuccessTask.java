/*
 * Runs on the event thread after a successful check. It switches the update dialog to the
 * "available" card, labelling the download button with the latest version text, or to the
 * "current" card when no update exists.
 */
package unnamed;

final class UpdateCheckSuccessTask implements Runnable {

	private UpdateCheckTask task;

	UpdateCheckSuccessTask(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (AppContext.service.isUpdateAvailable()) {
			TextHolder version = AppContext.service.getLatestUpdate();
			task.dialog.downloadButton.setText("Download v" + version.text);
			task.dialog.cardLayout.show(task.dialog.getContentPane(), "available");
		}
		else {
			task.dialog.cardLayout.show(task.dialog.getContentPane(), "current");
		}
	}

}
