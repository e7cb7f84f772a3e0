/*
 * Refreshes the bay view when the tab at index 4 is selected, and calls its reserved method on any
 * other tab change of the pane.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BayTabListener implements ChangeListener {
  private ShaperTabbedPane pane;
  BayTabListener(ShaperTabbedPane pane) {
    this.pane = pane;
  }
  public final void stateChanged(ChangeEvent ev) {
    JTabbedPane pane
      = (JTabbedPane) ev.getSource();
    // Index 4 is The Bay, following the order in which ShaperTabbedPane adds its tabs.
    if (4 == pane.getSelectedIndex()) {
      this.pane.bayView.refreshBay();
    } else {
      // another tab than the bay is selected
      this.pane.bayView.reserved();
    }
  }
}
