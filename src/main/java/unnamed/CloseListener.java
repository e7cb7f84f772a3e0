/*
 * Closes the given dialog by disposing it when the action fires; UpgradeDialog attaches one to its
 * OK button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener 
{
	private UpgradeDialog dialog;

	CloseListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		dialog.dispose();
	}
}
