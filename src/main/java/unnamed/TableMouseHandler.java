package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

//Listen for doubleclick on board or right-click anywhere, and open board / show popup menu.

final class TableMouseHandler extends MouseAdapter {

	private BoardManagerFrame owner;

	TableMouseHandler(BoardManagerFrame boardWindow) {
		owner = boardWindow;
	}

	public final void mousePressed(MouseEvent ev) {
		// A double left-click opens the board and skips the popup; a right-click picks the
		// mass-edit popup when several rows are selected, else the row popup.
		boolean leftButton = SwingUtilities.isLeftMouseButton(ev), 
				rightButton = SwingUtilities.isRightMouseButton(ev), 
				multiSelect = (owner.boardTable.getSelectedRowCount() > 1);

		//open board in editor
		if (ev.getClickCount() == 2 && leftButton) {
			owner.openBoard(owner.getSelectedBoard());
			return;
		}

		//show popup menu
		if (rightButton) 
			(multiSelect ? owner.createMultipleSelectionMenu() : owner.createSingleSelectionMenu()).show(owner.boardTable, ev.getX() + 10, ev.getY());
	}
	

}
