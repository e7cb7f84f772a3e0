/*
 * Asks the shared AppContext service to open the download page, then hides and disposes the update
 * dialog that hosts the Download button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DownloadUpdateListener implements ActionListener {

	private UpdateDialog dialog;

	DownloadUpdateListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		UpdateDialog checkingDialog = this.dialog;
		AppContext.service.openDownloadPage();
		checkingDialog.setVisible(false);
		checkingDialog.dispose();
	}

}
