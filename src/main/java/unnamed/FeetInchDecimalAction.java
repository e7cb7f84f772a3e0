/*
 * Switches the frame's units to decimal feet and inches and revalidates it. A note about
 * millimetres appears on the machine parameters tab, and the current slice's description appears
 * on the slices tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class FeetInchDecimalAction implements ActionListener {

  private ShaperFrame2 frame;

  public FeetInchDecimalAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.setUnits(UnitSystem.FT_IN_DEC);
    frame.validate();
    if (frame.getTabbedPane().getSelectedPanel()
      == frame.getTabbedPane().getMachineParametersView())
      frame.showMessage("Machine parameters can only be set in millimeters.");
    // Describes the current slice, which is read again after the unit change; other tabs keep
    // their message.
    if (frame.getTabbedPane().getSelectedPanel()
      == frame.getTabbedPane().getSlicesView())
      frame.showMessage(frame.getTabbedPane().getSlicesView().describeSlice(
        frame.getTabbedPane().getSlicesView().getSliceIndex()));
  }
}
