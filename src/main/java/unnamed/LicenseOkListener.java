/*
 * Disposes the license dialog when OK fires; disposing alone is enough to remove the window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseOkListener implements ActionListener {

	private LicenseDialog dialog;

	LicenseOkListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

}
