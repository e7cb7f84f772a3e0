package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//Notify location field & preview panel when a board is selected in the table.

final class SelectionChangeListener implements ListSelectionListener {

	private BoardManagerFrame owner;

	SelectionChangeListener(BoardManagerFrame boardWindow) {
		owner = boardWindow;
	}

	public final void valueChanged(ListSelectionEvent ev) {
		// Acts only on the final event of an adjustment and only when getSelectedBoard returns an
		// entry, so showFile never gets null.
		BoardEntry selection;

		//ignore when selection is adjusted; only notify on last event
		if (ev.getValueIsAdjusting()) return;

		//check row
		if ((selection = owner.getSelectedBoard()) == null) return;

		//update location and preview panel
		owner.detailPanel.showFile(selection.file);
	}

}
