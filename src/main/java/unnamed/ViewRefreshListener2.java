package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Syncs this view's viewport with the frame's current viewport on each property change.
 */
final class ViewRefreshListener2 implements PropertyChangeListener {
  private ShaperFrame2 frame;
  private HullPanel view;
  ViewRefreshListener2(HullPanel view, ShaperFrame2 frame) {
    this.view = view;
    this.frame = frame;
  }
  public final void propertyChange(PropertyChangeEvent ev) {
    // refreshSlices is called first so that the viewport exists before setViewport is called on it.
    if (view.getViewport() == null) {
      view.refreshSlices();
    }
    view.getViewport().setNoseDirection(frame.isNoseRight());
    view.repaint();
  }
}
