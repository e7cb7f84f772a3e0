/*
 * Reloads the current file through reloadCurrentFile, but only when the frame has a board;
 * otherwise it shows the no-board warning and returns early.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RequireBoardPlainAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public RequireBoardPlainAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    if (frame.getBoard() == null) {
      frame.showWarning("Error 96734. You need have a board open.");
      return;
    }
    frame.reloadCurrentFile();
  }
}
