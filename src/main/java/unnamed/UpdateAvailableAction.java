package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the "Update Available" button: opens the download page of the latest version the service
 * reported. The button is only shown once such a version is known.
 */
public final class UpdateAvailableAction implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppContext.service.openDownloadPage();
	}

}
