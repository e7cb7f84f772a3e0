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
    model.selectedPoint = null;
    model.selectedCurve = null;
    model.hoverPoint = null;
    model.dragging = false;
    model.pendingPath = null;
    // Snapshot the current path before currentPath is cleared below; clone so later edits cannot
    // alter the saved copy.
    model.savedPath = (Path) model.getCurrentPath().clone();
    model.cachedBounds = null;
    model.currentPath = null;
    // Both histories are shared with the other hull view, so clearing here empties undo and redo
    // for both.
    model.undoHistory.clear();
    model.redoHistory.clear();
    model.refreshView();
  }
}
