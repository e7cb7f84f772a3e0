/*
 * Loads an image by calling the frame's importImage with 0, where the second-image action passes
 * 1. An IO failure is logged and shown as a warning; unchecked exceptions propagate.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public final class LoadImageAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public LoadImageAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    try {
      frame.importImage(0);
    } catch (IOException ioException) {
      AppContext.log.warning("IO error loading image: " + ioException.getMessage());
      frame.showWarning("Error 187. Image Not Loaded. There is something wrong with your file.");
    }
  }

}
