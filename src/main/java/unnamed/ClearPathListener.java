package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Drops the ghost-board transform so that it is rebuilt on next use.
 */
final class ClearPathListener implements PropertyChangeListener {
  private HullPanel model;
  ClearPathListener(HullPanel model) {
    this.model = model;
  }
  public final void propertyChange(PropertyChangeEvent ev) {
    model.frameTransform = null;
  }
}
