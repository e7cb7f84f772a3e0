package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Display board details in a popup.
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
	 * Calls the static doShowDetails with this window's selection, read at the time of the click.
	 */
	public final void actionPerformed(ActionEvent ev) {
		BoardManagerFrame.doShowDetails(owner.getSelectedBoard());
	}

}
