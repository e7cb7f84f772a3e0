/*
 * Wraps a header's original renderer. That renderer builds the header cell, and if the cell is a
 * JLabel, the column's sort arrow is added with the text placed to its left.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class SortIconRenderer implements TableCellRenderer {

	private SortableTableModel model;
  /**
   * Package-visible so SortableTableModel can put the wrapped renderer back on the header when it
   * detaches.
   */
  TableCellRenderer delegate;

  public SortIconRenderer(SortableTableModel sortable, TableCellRenderer renderer) {
      model = sortable; delegate = renderer;
  }

  //Lets the original header renderer configure the label, then adds the sort icon of the column.
  
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component comp = delegate.getTableCellRendererComponent(
              table, value, isSelected, hasFocus, row, column);
      if (comp instanceof JLabel) {
          JLabel label = (JLabel) comp;
          label.setHorizontalTextPosition(JLabel.LEFT); 
          // Sort keys use model indexes, so the view column is converted in case columns were
          // reordered.
          int modelIndex = table.convertColumnIndexToModel(column); 
          // createSortIcon returns null for an unsorted column, which also clears any icon left on
          // a reused label.
          label.setIcon(model.createSortIcon(modelIndex, 
                                             label.getFont().getSize()));
      }
      return comp;
  }

}
