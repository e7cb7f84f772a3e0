/*
 * Handles OK in a single-field slice dialog. The text is converted by DimensionPanel.toCentimetres
 * with UnitSystem.MM, and the resulting position either receives a clone of the frame's pending
 * slice or gets a new slice. The dialog then closes.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public final class CentimeterEntryOkListener implements ActionListener {
  /**
   * True clones the pending slice at the position; false adds a fresh slice there.
   */
  private boolean refreshOnOk;
  private JTextField input;
  private JDialog dialog;
  private ShaperFrame2 frame;
  public CentimeterEntryOkListener(
    ShaperFrame2 frame,
    boolean refresh,
    JTextField in,
    JDialog dialog
  ) {
    this.frame = frame;
    this.refreshOnOk = refresh;
    this.input = in;
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent ev) {
    if (refreshOnOk) {
      frame.boardTabs.getSlicesView()
        .addCloneAt(DimensionPanel.toCentimetres(input.getText(), UnitSystem.MM),
          frame.getPendingSlice());
      // Disposed only after the slice is added, in either branch.
      dialog.dispose();
    } else {
      frame.boardTabs.getSlicesView()
        .addSliceAt(DimensionPanel.toCentimetres(input.getText(), UnitSystem.MM));
      dialog.dispose();
    }
  }
}
