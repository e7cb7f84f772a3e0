/*
 * Flips the frame's drawingCanvas visibility on each click, deciding from its current state, and
 * relabels the button to offer the opposite action.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// toggles the dimensions panel and the button's label
public final class ToggleDimensionsAction implements ActionListener {

  private JButton button;
  private ShaperFrame2 frame;

  public ToggleDimensionsAction(ShaperFrame2 frame, JButton button) {
    this.frame = frame;
    this.button = button;
  }

  public final void actionPerformed(ActionEvent e) {
    boolean visible;
    String buttonLabel;

    // A visible canvas is hidden and the button reads Show Dimensions; a hidden one is shown and
    // the button reads Hide Dimensions.
    if (frame.drawingCanvas.isVisible()) {
      buttonLabel = "Show Dimensions";
      visible = false;
    }
    else {
      buttonLabel = "Hide Dimensions";
      visible = true;
    }
    button.setText(buttonLabel);
    frame.drawingCanvas.setVisible(visible);
  }
}
