package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for a change that replaces the model, and drops every piece of selection, drag and undo
 * state tied to the old path.
 */
final class ResetModelListener implements PropertyChangeListener {
  private HullPanel model;
  ResetModelListener(HullPanel model) {
    this.model = model;
  }
  public final void propertyChange(PropertyChangeEvent ev) {
    model.selectedHandle = null;
    model.selectedProfileHandle = null;
    model.selectedMarker = null;
    model.dragging = false;
    model.savedLeftCurve = null;
    // Snapshot the current path before inverseTransform is cleared below; clone so later edits
    // cannot alter the saved copy.
    model.boardCache = (Path) model.getActiveCurve().clone();
    model.savedRightCurve = null;
    model.inverseTransform = null;
    // Both histories are shared with the other hull view, so clearing here empties them for both
    // views.
    model.leftStore.clear();
    model.rightStore.clear();
    model.refreshSlices();
  }
}
