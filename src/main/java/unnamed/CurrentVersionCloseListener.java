/*
 * Closes the update dialog from its "current" card by hiding it and then disposing it, which
 * releases the window's resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CurrentVersionCloseListener implements ActionListener {

	private UpdateDialog dialog;

	CurrentVersionCloseListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
