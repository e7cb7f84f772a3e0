/*
 * Repaints the frame's selected panel on every selection change in the guide point table,
 * including changes that are still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionRepaintListener implements ListSelectionListener {
  private PointsChangeListener table;
  SelectionRepaintListener(PointsChangeListener table) {
    this.table = table;
  }

  public final void valueChanged(ListSelectionEvent event) {
    this.table.getFrame().getPanel().getSelectedPanel().repaint();
  }
}
