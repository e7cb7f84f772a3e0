/*
 * Forwards an action event to the frame's chooseTemplateBoard method, using the frame passed at
 * construction.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ChooseTemplateBoardAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ChooseTemplateBoardAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.chooseTemplateBoard();
  }
}
