/*
 * Passes keyboard focus on to the pane's selected panel whenever the frame gains focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FrameFocusListener extends FocusAdapter {
  private ShaperTabbedPane pane;
  FrameFocusListener(ShaperTabbedPane pane) {
    super();
    this.pane = pane;
  }
  public final void focusGained(FocusEvent ev) {
    pane.getSelectedPanel().grabFocus();
  }
}
