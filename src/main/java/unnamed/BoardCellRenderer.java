package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
Shows cell values formatted and the full rows of open boards highlighted.			

@see BoardTable

*/
final class BoardCellRenderer extends DefaultTableCellRenderer {
		
	private BoardTable table;

	BoardCellRenderer(BoardTable boardTable) {
		table = boardTable;
	}

	/**
	 * Used only for the open board's row, so every cell is tinted and gets the open tooltip.
	 */
	public final Component getTableCellRendererComponent(JTable ignore, Object cellValue, boolean isSelected, 
			                                                 boolean hasFocus, int row, int column) {
	                                                 	 
		super.getTableCellRendererComponent(ignore, cellValue, isSelected, hasFocus, row, column);

		//show dimensions formatted
		if (column == 4 || column == 5 || column == 6) {
			// Values come through the table, i.e. by view row; columns 4 to 6 must hold non-null
			// Doubles.
			Double value = (Double) table.getValueAt(row, column);
			
			if (column == 4) 
				setValue(MathUtil.formatFeetInches(value.doubleValue()));
				
			if (column == 5) 
				setValue(MathUtil.formatFraction(value, 8));
				
			if (column == 6) 
				setValue(MathUtil.formatFraction(value, 16));
		}

		//show dates and times as delimited strings
		if (column == 7 || column == 8) {
		  Object value = table.getValueAt(row, column);
		  // Time is printed before the date; a null value leaves the cell empty.
		  setText((value == null ? "" : table.timeFormat.format(value) + " " + table.dateFormat.format(value)));
		}

		// Unselected cells get a light red background
		setOpaque(true);
		if (!isSelected) 
			setBackground(new Color(255, 204, 204));
		setToolTipText("This board is open");

		return this;
	}

}
