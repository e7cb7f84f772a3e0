/*
 * Handles OK in a single-field slice dialog, the same way as CentimeterEntryOkListener except that
 * DimensionPanel.toCentimetres is given UnitSystem.CM. The position receives either a clone of the
 * pending slice or a new slice, and then the dialog closes.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public final class CentimeterEntryRefreshListener implements ActionListener {
  /**
   * Chooses between cloning the pending slice and adding a fresh one.
   */
  private boolean refreshOnOk;
  private JTextField input;
  private JDialog dialog;
  private ShaperFrame2 frame;
  public CentimeterEntryRefreshListener(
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
        .addCloneAt(DimensionPanel.toCentimetres(input.getText(), UnitSystem.CM),
          frame.getPendingSlice());
      dialog.dispose();
    } else {
      frame.boardTabs.getSlicesView()
        .addSliceAt(DimensionPanel.toCentimetres(input.getText(), UnitSystem.CM));
      dialog.dispose();
    }
  }
}
