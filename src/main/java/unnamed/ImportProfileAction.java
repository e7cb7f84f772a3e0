/*
 * Imports a part by calling importPart with 1, where the outline and slice import actions pass 0
 * and 2.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public final class ImportProfileAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ImportProfileAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    try {
      frame.importPart(1);
    } catch (IOException ioException) {
      // Both failure kinds show the same warning to the user. An IO error is logged through
      // AppContext.log, while a bad board is printed to standard error.
      AppContext.log.warning("IO error in importing: " + ioException.getMessage());
      frame.showWarning("Error 187. There is something wrong with your file.");
    } catch (BadBoardException badBoardException) {
      System.err.println("Invalid profile on importing: " + badBoardException.getMessage());
      frame.showWarning("Error 187. There is something wrong with your file.");
    }
  }
  
}
