/*
 * Forwards an action event to the frame's openGhostBoard method, with no checks before the call.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OpenGhostBoardAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public OpenGhostBoardAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.openGhostBoard();
  }
}
