package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Dragging the mouse orbits the camera around its focus; with shift held it moves faster.
 */
final class DragMotionListener extends MouseMotionAdapter {
   private BoardView3D view;

   DragMotionListener(BoardView3D view) {
      this.view = view;
   }

   @Override
   public final void mouseDragged(MouseEvent e) {
      if (view.dragStart == null)
         return;
      float speed = e.isShiftDown() ? view.moveSpeed : view.rotateSpeed;
      int dx = e.getX() - view.dragStart.x;
      int dy = e.getY() - view.dragStart.y;
      view.dragStart = e.getPoint();
      // Up and down change the elevation, left and right the azimuth, so the scene follows the
      // mouse.
      BoardView3D.rotateCamera(view, dy * speed, -dx * speed);
   }
}
