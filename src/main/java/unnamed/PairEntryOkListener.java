/*
 * Handles OK in a two-field slice dialog. Both texts are converted by
 * DimensionPanel.toCentimetresFtIn, with the first field passed first. The resulting position
 * either receives a clone of the frame's pending slice or gets a new slice, and the dialog then
 * closes.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public final class PairEntryOkListener implements ActionListener {
  private boolean refreshOnOk;
  private JTextField input;
  private JTextField secondInput;
  private JDialog dialog;
  private ShaperFrame2 frame;
  public PairEntryOkListener(
    ShaperFrame2 frame,
    boolean refresh,
    JTextField in,
    JTextField fieldTwo,
    JDialog dialog
  ) {
    this.frame = frame;
    this.refreshOnOk = refresh;
    this.input = in;
    this.secondInput = fieldTwo;
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent ev) {
    if (refreshOnOk) {
      frame.boardTabs.getSlicesView()
        .addCloneAt(DimensionPanel.toCentimetresFtIn(input.getText(),
          secondInput.getText()),
          frame.getPendingSlice());
      dialog.dispose();
    } else {
      // Without cloning, a new slice is added at the converted position.
      frame.boardTabs.getSlicesView()
        .addSliceAt(DimensionPanel.toCentimetresFtIn(input.getText(),
          secondInput.getText()));
      dialog.dispose();
    }
  }
}
