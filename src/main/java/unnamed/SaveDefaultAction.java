/*
 * Exports a part by calling exportPart with 0, where the other two export actions pass 1 and 2. An
 * IO failure is logged and reported as a file-not-saved warning.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public final class SaveDefaultAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public SaveDefaultAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    try {
      frame.exportPart(0);
    } catch (IOException ioException) {
      AppContext.log.warning("IO error in saving: " + ioException.getMessage());
      frame.showWarning("Error 187. File Not Saved. There is something wrong with your file.");
    }
  }
  
}
