/*
 * Forwards an action event to the frame's saveAs method and catches nothing, so any unchecked
 * exception propagates to the caller.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveBoardAsAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public SaveBoardAsAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.saveAs();
  }
  
}
