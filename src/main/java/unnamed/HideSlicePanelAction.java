/*
 * Hides the frame's move-slice dialog when an action fires; unlike the move actions, it moves
 * nothing and shows no message.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class HideSlicePanelAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public HideSlicePanelAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.moveSliceDialog.hide();
  }
  
}
