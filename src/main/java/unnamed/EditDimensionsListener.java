/*
 * Opens the dimensions dialog from its button and then repaints the selected view; nothing happens
 * when no board is loaded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditDimensionsListener implements ActionListener {
	private DimensionPanel dialog;
	
	EditDimensionsListener(DimensionPanel sourceDialog) {
		dialog = sourceDialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		if (this.dialog.shaper.getBoard() != null) {
			this.dialog.showDimensionsDialog();
			this.dialog.shaper.getPanel().getSelectedPanel().repaint();
        }
	}	
}
