/*
 * Closes the dimensions dialog without applying anything, leaving the board and its fields as they
 * were.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDialogListener implements ActionListener {
	private DimensionPanel dialog;

	CancelDialogListener(DimensionPanel sourceDialog) {
		dialog = sourceDialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		dialog.dimensionsDialog.dispose();
	}
}
