/*
 * Binds one File at construction, and asks the frame to open that same file each time the action
 * fires.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public final class OpenFileAction implements ActionListener {
  private File file;

  private ShaperFrame2 frame;

  public OpenFileAction(ShaperFrame2 shaper, File file) {
    this.frame = shaper;
    this.file = file;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.openFile(file);
  }
}
