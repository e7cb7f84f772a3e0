package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Remembers where a mouse drag on the 3D view began; the press also gives the canvas the keys.
 */
final class DragStartListener extends MouseAdapter {
   private BoardView3D view;

   DragStartListener(BoardView3D view) {
      this.view = view;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      e.getComponent().requestFocus();
      view.dragStart = e.getPoint();
   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      view.dragStart = null;
   }
}
