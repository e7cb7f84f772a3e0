/*
 * Clears the ghost board's grab offset when the ghost board changes and repaints, so the new ghost
 * starts unshifted.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class GhostBoardListener2 implements PropertyChangeListener
{
  private BoardCanvas2 panel;

  GhostBoardListener2(BoardCanvas2 panel) { this.panel = panel; }

  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
  	panel.transformCache = null;
  	panel.repaint();
  }
}
