/*
 * Switches the frame's units to millimetres and revalidates it. The status line is cleared on the
 * machine parameters tab, and the current slice is described on the slices tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class MillimeterUnitsAction implements ActionListener {
  private ShaperFrame2 frame;

  public MillimeterUnitsAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.setUnits(UnitSystem.MM);
    frame.validate();
    // Clears the status line here, while the other unit actions show a millimetre-only note on
    // this tab.
    if (frame.getTabbedPane().getSelectedPanel()
      == frame.getTabbedPane().getMachineParametersView())
       frame.showMessage("");
    if (frame.getTabbedPane().getSelectedPanel()
      == frame.getTabbedPane().getSlicesView())
      frame.showMessage(frame.getTabbedPane().getSlicesView().describeSlice(
        frame.getTabbedPane().getSlicesView().getSliceIndex()));
  }
}
