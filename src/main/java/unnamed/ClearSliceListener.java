package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Clears the background-image transform so the next access recomputes it.
 */
final class ClearSliceListener implements PropertyChangeListener {
  private HullPanel model;
  ClearSliceListener(HullPanel model) {
    this.model = model;
  }
  public final void propertyChange(PropertyChangeEvent ev) {
    model.inverseTransform = null;
  }
}
