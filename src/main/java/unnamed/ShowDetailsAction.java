package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Add the selected board to the cut log.
* 
* @see BoardWindow
* 
*/
final class ShowDetailsAction implements ActionListener {

	private BoardManagerFrame owner;

	ShowDetailsAction(BoardManagerFrame boardWindow) {
		owner = boardWindow;
	}

	/**
	 * Calls the static addToLog with this window's selection, read at the time of the click.
	 */
	public final void actionPerformed(ActionEvent ev) {
		BoardManagerFrame.addToLog(owner.getSelectedBoard());
	}

}
