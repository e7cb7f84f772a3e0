package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
* Listen to mouse clicks on header cells and notify the TableModel, i.e. adjust sort order.
* 
* @see SortArrowIcon
* 
*/
final class HeaderClickHandler extends MouseAdapter {

	private SortableTableModel table;

	/**
	* Inhibit construction of a HeaderClickHandler without an initial reference to the {@link SortableTableModel} it should talk to.
	*/
	private HeaderClickHandler(SortableTableModel model) {
		table = model;
	}

	public final void mouseClicked(MouseEvent ev) {
		TableColumnModel columns = ((JTableHeader) ev.getSource()).getColumnModel();
		int vColIndex = columns.getColumnIndexAtX(ev.getX()); 
		if (vColIndex == -1) return;
		int modelIndex = columns.getColumn(vColIndex).getModelIndex();
		
		if (modelIndex == -1) return;
		// Read before clearing, so a plain click still continues this column's cycle.
		int status = table.getSortOrder(modelIndex);
		// Without Ctrl only this column stays sorted; Ctrl keeps the other keys.
		if (!ev.isControlDown()) {
			table.sortKeys.clear();
			table.refresh();
		}

		//cycle the order through 0, 1 and -1; shift cycles backwards
		status += ev.isShiftDown() ? -1 : 1;
		// +4 keeps the operand non-negative. Cycle 0 → 1 → -1 → 0, Shift reverses it; e.g. order
		// 1: (2 + 4) % 3 = 0, new order -1.
		status = (status + 4) % 3;
		table.setSortOrder(modelIndex, status - 1);
	}

	
  HeaderClickHandler(SortableTableModel model, byte crazy) {this(model);}

}
