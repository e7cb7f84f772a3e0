package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Like ResetModelListener, but keeps the selection and hover state and takes no snapshot of the
 * path.
 */
final class ResetSelectionListener implements PropertyChangeListener {
  private HullPanel model;
  ResetSelectionListener(HullPanel model) {
    this.model = model;
  }
  public final void propertyChange(PropertyChangeEvent ev) {
    model.dragging = false;
    model.pendingPath = null;
    model.cachedBounds = null;
    model.currentPath = null;
    model.undoHistory.clear();
    model.redoHistory.clear();
    model.refreshView();
  }
}
