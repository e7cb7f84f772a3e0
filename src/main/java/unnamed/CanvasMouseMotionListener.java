/*
 * Forwards drag and move events to the given MouseTool's handleDrag and handleMove, unfiltered.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class CanvasMouseMotionListener extends MouseMotionAdapter {
  private MouseTool canvas;
  CanvasMouseMotionListener(MouseTool aCanvas) {
    super();
    canvas = aCanvas;
  }
  public final void mouseDragged(MouseEvent ev) {
    canvas.handleDrag(ev);
  }
  public final void mouseMoved(MouseEvent ev) {
    canvas.handleMove(ev);
  }
}
