/*
 * Prints the current board with printBoard(true) after checking that a board is open; with none,
 * it warns and returns. The plain variant passes false.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RequireBoardFlagAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public RequireBoardFlagAction( ShaperFrame2 frame )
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
    frame.printBoard(true);
  }
  
}
