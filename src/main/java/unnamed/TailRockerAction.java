/*
 * Toggles tail-rocker mode. A click while in that mode returns to normal. Otherwise the frame is
 * reset, the tail rocker button is highlighted, and a north-resize cursor is shown. Focus moves to
 * the selected editor, and a hint about the arrow keys appears.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class TailRockerAction implements ActionListener {

  private ShaperFrame2 frame;

  public TailRockerAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    if (frame.getEditMode() == EditMode.TAIL_ROCKER) {
      frame.resetToNormal();
    } else {
      // Resets in every case, even when the frame is already normal.
      frame.resetToNormal();
      ShaperFrame2.getTRockerButton(frame)
        .setBackground(ShaperFrame2.getToggleOnColor());
      ShaperFrame2.getTRockerButton(frame)
        .setOpaque(true);
      frame.getContentPane().setCursor(
        new Cursor(Cursor.N_RESIZE_CURSOR));

      // make editor active, so that the arrow keys reach it
      frame.getPanel().getSelectedPanel().grabFocus();
      frame.showMessage("Use up/down arrows to adjust tail rocker.");

      // Set last, so the next click takes the first branch and turns the mode off.
      frame.setEditMode(EditMode.TAIL_ROCKER);
    }
  }
}
