/*
 * Opens the board manager after reloading its boards, so the list is refreshed before the manager
 * becomes visible and takes focus.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ShowPanelAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ShowPanelAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    frame.boardManager.reloadBoards();
    frame.boardManager.setVisible(true);
    frame.boardManager.requestFocus();
  }
}
