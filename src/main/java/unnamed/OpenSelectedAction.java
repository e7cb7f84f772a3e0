/*
 * Action listener that asks the owning frame to open the board selected at the moment the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Open selected entry in table

final class OpenSelectedAction implements ActionListener {

	private BoardManagerFrame owner;

	OpenSelectedAction(BoardManagerFrame boardWindow) {
		owner = boardWindow;
	}

	public final void actionPerformed(ActionEvent ev) {
		owner.openBoard(owner.getSelectedBoard());
	}

}
