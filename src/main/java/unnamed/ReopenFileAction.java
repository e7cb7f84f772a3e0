/*
 * Forwards an action event to the frame's reopenCurrentFile method; unlike the print actions, it
 * does not check for an open board first.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ReopenFileAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ReopenFileAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.reopenCurrentFile();
  }
}
