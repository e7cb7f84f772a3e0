package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NoseRockerAction implements ActionListener {

  private ShaperFrame2 frame;

  public NoseRockerAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  /**
   * Toggles nose-rocker mode: a click while in it resets; otherwise any other mode is reset first.
   */
  public final void actionPerformed(ActionEvent e) {
    if (frame.getEditMode() == EditMode.NOSE_ROCKER) {
      frame.resetMode();
    } else {
      frame.resetMode();
      ShaperFrame2.getNoseRockerButton(frame)
        .setBackground(ShaperFrame2.getActiveButtonColor());
      ShaperFrame2.getNoseRockerButton(frame)
        .setOpaque(true);
      frame.getContentPane().setCursor(
        new Cursor(Cursor.N_RESIZE_CURSOR));

      // make editor active
      frame.getTabbedPane().getSelectedPanel().activate();
      frame.setStatus("Use up/down arrows to adjust nose rocker.");

      frame.setEditMode(EditMode.NOSE_ROCKER);
    }
  }
}
