/*
 * On any property change, ends dragging and drops both saved curves and the inverse transform. It
 * also empties the left and right stores and refreshes the panel's slices.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ResetSelectionListener implements PropertyChangeListener {
  private HullPanel model;
  ResetSelectionListener(HullPanel model) {
    this.model = model;
  }
  public final void propertyChange(PropertyChangeEvent ev) {
    model.dragging = false;
    model.savedLeftCurve = null;
    model.savedRightCurve = null;
    model.inverseTransform = null;
    model.leftStore.clear();
    model.rightStore.clear();
    model.refreshSlices();
  }
}
