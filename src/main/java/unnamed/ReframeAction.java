package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu hook that delegates to the frame's reframe.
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
