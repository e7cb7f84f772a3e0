/*
 * Handles OK in a feet-and-inches slice dialog. Both fields are converted by
 * DimensionPanel.toCentimetresFtIn, with secondInput passed first and input second. The position
 * then receives a clone of the pending slice or a new slice, and the dialog closes.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public final class TextEntryOkListener implements ActionListener {
  private boolean refreshOnOk;
  private JTextField input;
  private JTextField secondInput;
  private JDialog dialog;
  private ShaperFrame2 frame;
  public TextEntryOkListener(
    ShaperFrame2 frame,
    boolean refresh,
    JTextField in,
    JTextField feetInchInput,
    JDialog dialog
  ) {
    this.frame = frame;
    this.refreshOnOk = refresh;
    this.input = in;
    this.secondInput = feetInchInput;
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent ev) {
    if (refreshOnOk) {
      // Only the cloning branch logs the raw text of input before converting.
      AppContext.log.info("in_tf.getText() = "
        + input.getText());
      // Argument order matters: secondInput comes first here, the reverse of PairEntryOkListener.
      frame.boardTabs.getSlicesView()
        .addCloneAt(DimensionPanel.toCentimetresFtIn(secondInput.getText(),
          input.getText()),
          frame.getPendingSlice());
      dialog.dispose();
    } else {
      frame.boardTabs.getSlicesView()
        .addSliceAt(DimensionPanel.toCentimetresFtIn(secondInput.getText(),
          input.getText()));
      dialog.dispose();
    }
  }
}
