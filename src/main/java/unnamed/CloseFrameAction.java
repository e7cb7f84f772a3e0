/*
 * Routes an action event to the frame's quit method, the same call the window-closing adapter
 * makes.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CloseFrameAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public CloseFrameAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.quit();
  }
}
