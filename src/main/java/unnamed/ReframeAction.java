/*
 * Calls the frame's toggleProjection on each action event; the listener holds only the frame and
 * no mode of its own.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The 1 : 1 button's hook: switches the frame's projection mode.
 */
public final class ReframeAction implements ActionListener {
  private ShaperFrame2 frame;

  public ReframeAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.toggleProjection();
  }
}
