package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse wheel moves the camera nearer (away from the user) or farther (towards the user).
 */
final class ZoomWheelListener implements MouseWheelListener {
   private BoardView3D view;

   ZoomWheelListener(BoardView3D view) {
      this.view = view;
   }

   public final void mouseWheelMoved(MouseWheelEvent e) {
      BoardView3D.zoomBy(view, e.getWheelRotation() * view.zoomSpeed);
   }
}
