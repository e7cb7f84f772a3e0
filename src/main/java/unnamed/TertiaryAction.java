/*
 * Action listener that asks the owning frame to create a sendable file for the board selected when
 * the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TertiaryAction implements ActionListener {
			
    //indicates which BoardWindow instance we belong to.		
	private BoardManagerFrame owner;

	
	TertiaryAction(BoardManagerFrame boardWindow) { 
		owner = boardWindow; 
	}

	public final void actionPerformed(ActionEvent ev) {
		owner.createSendableFile(owner.getSelectedBoard());
	}

}
