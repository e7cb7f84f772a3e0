/*
 * Action listener that asks the owning frame to create a PDF for the board selected when it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuaternaryAction implements ActionListener {
	
	private BoardManagerFrame owner;

	QuaternaryAction(BoardManagerFrame boardWindow) {
		owner = boardWindow;
	}

	public final void actionPerformed(ActionEvent ev) {
		owner.createPdf(owner.getSelectedBoard());
	}
	
}
