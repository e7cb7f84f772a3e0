/*
 * Toggles zoom mode. In ZOOM, it returns the frame to normal. Otherwise, unless the
 * machine-parameters tab is selected, it leaves any other mode, highlights the zoom-box button,
 * and switches to ZOOM with the zoom cursor.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ZoomToggleAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ZoomToggleAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    if (frame.getEditMode() == EditMode.ZOOM) {
      frame.resetToNormal();
    } else if (frame.getPanel().getSelectedPanel() != frame.getPanel().getMachineParametersView()) {
      // zoom mode is not entered while the machine tab is selected
      if (frame.getEditMode() != EditMode.NORMAL) {
        // Leaves any other active edit mode before zoom starts.
        frame.resetToNormal();
      }
      ShaperFrame2.getZoomBoxButton(frame).setBackground(ShaperFrame2.getToggleOnColor());
      // The button must be opaque for the toggle-on background color to be painted.
      ShaperFrame2.getZoomBoxButton(frame).setOpaque(true);
      frame.setEditMode(EditMode.ZOOM);
      frame.setZoomCursor();
    } 
  }
  
}
