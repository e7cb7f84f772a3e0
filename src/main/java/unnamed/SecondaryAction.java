package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Edit the info (shaper, rider, model) of the currently selected row.
*
* @see BoardWindow
*
*/
final class SecondaryAction implements ActionListener {

	private BoardManagerFrame owner;

	SecondaryAction(BoardManagerFrame boardWindow) {
		owner = boardWindow;
	}

	/**
	 * Reads the owner's selection at click time and forwards it without a null check.
	 */
	public final void actionPerformed(ActionEvent ev) {
		owner.editBoardInfo(owner.getSelectedBoard());
	}

}
