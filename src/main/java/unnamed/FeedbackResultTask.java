package unnamed;

/**
 * Runs on the event thread once a problem report has been posted, and shows the outcome in the
 * dialog.
 */
final class FeedbackResultTask implements Runnable {

	private FeedbackDialog dialog;
	private String card;
	private String text;

	FeedbackResultTask(FeedbackDialog dialog, String card, String text) {
		this.dialog = dialog;
		this.card = card;
		this.text = text;
	}

	@Override
	public final void run() {
		dialog.showResult(card, text);
	}

}
