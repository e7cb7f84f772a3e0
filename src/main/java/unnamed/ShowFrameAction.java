/*
 * Shows the frame's production window and then requests focus for it; the window is made visible
 * first because a hidden window cannot take focus.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ShowFrameAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ShowFrameAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.productionWindow.setVisible(true);
    frame.productionWindow.requestFocus();
  }
}
