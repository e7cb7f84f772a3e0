/*
 * Clears the frame's status message by showing an empty string each time the action fires.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ClearStatusAction implements ActionListener {
  private ShaperFrame2 frame;
  public ClearStatusAction(ShaperFrame2 frame) {
    this.frame = frame;
  }
  public final void actionPerformed(ActionEvent ev) {
    frame.showMessage("");
  }
}
