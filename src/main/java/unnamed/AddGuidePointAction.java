/*
 * Toggles the add-guide-point edit mode on each click. A click while in that mode returns the
 * frame to normal; otherwise the frame leaves its current mode, highlights the add-guide button
 * and shows a crosshair cursor.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// click-to-toggle
public final class AddGuidePointAction implements ActionListener {
  private ShaperFrame2 frame;

  public AddGuidePointAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    if (frame.getEditMode() == EditMode.ADD_GUIDE_POINT) {
      frame.resetToNormal();
    } else {
      // get out of another mode
      if (frame.getEditMode() != EditMode.NORMAL) {
        frame.resetToNormal();
      }

      // look active
      ShaperFrame2.getAddGuideButton(frame).setBackground(ShaperFrame2.getToggleOnColor());
      ShaperFrame2.getAddGuideButton(frame)
        .setOpaque(true);

        frame.getContentPane()
          .setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      // The mode is recorded last, so the next click takes the first branch and switches it off.
      frame.setEditMode(EditMode.ADD_GUIDE_POINT);
    }
  }
}
