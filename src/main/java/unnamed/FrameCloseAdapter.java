/*
 * Window listener that sends the window-closing event to the frame's quit method, as the
 * close-frame action does.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class FrameCloseAdapter
  extends WindowAdapter
{
  private ShaperFrame2 frame;
  
  public FrameCloseAdapter( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void windowClosing( WindowEvent event )
  {
    frame.quit();
  }
}
