/*
 * Saves the board and then reopens the file returned by getFile, but only when save reports
 * success.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RefreshAfterCheckAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public RefreshAfterCheckAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
      boolean fileHasSaved = frame.save();
        // A false result from save skips the reopen, so a failed or cancelled save leaves the
        // editor as it was.
        if (fileHasSaved) {
          frame.openFile(frame.getFile());
        }
  }
}
