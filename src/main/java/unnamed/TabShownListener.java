/*
 * Refreshes the pane's hull view viewport whenever the component it watches is shown, and ignores
 * resize, move and hide events.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class TabShownListener implements ComponentListener {

  private ShaperTabbedPane pane;

  TabShownListener(ShaperTabbedPane pane) {
    this.pane = pane;
  }

  public final void componentResized(ComponentEvent e) {}
  public final void componentMoved(ComponentEvent e) {}
  public final void componentShown(ComponentEvent e) {
    pane.hullView.refreshViewport();
  }
  public final void componentHidden(ComponentEvent e) {}
}
