/*
 * Saves through the frame's save method and ignores its boolean result, unlike the
 * save-then-reopen action.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveBoardAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public SaveBoardAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.save();
  }
}
