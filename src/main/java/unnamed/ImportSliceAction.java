/*
 * Imports a part by calling importPart with 2, where the outline and profile actions pass 0 and 1.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public final class ImportSliceAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ImportSliceAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    try {
      frame.importPart(2);
    } catch (IOException ioException) {
      // Both failure kinds are logged through AppContext.log and show the same warning. The
      // outline and profile actions instead print bad boards to standard error.
      AppContext.log.warning("IO error in importing: " + ioException.getMessage());
      frame.showWarning("Error 187. There is something wrong with your file.");
    } catch (BadBoardException badBoardException) {
      AppContext.log.warning("Invalid slice on importing: " + badBoardException.getMessage());
      frame.showWarning("Error 187. There is something wrong with your file.");
    }
  }
  
}
