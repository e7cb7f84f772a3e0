/*
 * Removes the table's selected rows from the dialog's point list in one forward pass, then
 * rebuilds the table and repaints the selected panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ListIterator;

final class DeleteRowListener implements ActionListener {

  private GuidePointsDialog dialog;

  DeleteRowListener(GuidePointsDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    // Don't proceed if there's nothing to do!
    int selectedCount = this.dialog.table.getSelectedRowCount();
    if (selectedCount == 0) {
      return; 
    }

    int[] selectedRows = this.dialog.table.getSelectedRows();
    int selectedIndex = 0;
    int selectedRow = selectedRows[selectedIndex];
    
    List list = this.dialog.table.getPoints();

    // getSelectedRows returns indices in ascending order, so the walk can begin at the first
    // selected row.
    ListIterator iter = list.listIterator(selectedRow);
    while(iter.hasNext() && selectedIndex < selectedCount) {
      iter.next();
      if(selectedRow == selectedRows[selectedIndex]) {
        // Drop it from the list
        iter.remove();
        selectedIndex++;  
      }
      // selectedRow counts original indices, so removals don't shift later matches: selecting rows
      // 2 and 4 removes the elements first at 2 and 4.
      selectedRow++;
    }

    this.dialog.refreshTable();
    this.dialog.getFrame().getTabbedPane().getSelectedPanel().repaint();
  // END: actionPerformed()
  }
// END: DeleteRowListener
}
