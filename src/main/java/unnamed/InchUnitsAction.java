/*
 * Switches the frame's units to feet and inches and revalidates it. A millimetre-only note appears
 * on the machine parameters tab, and the current slice's description appears on the slices tab.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class InchUnitsAction implements ActionListener {

  private ShaperFrame2 frame;

  public InchUnitsAction(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.setUnits(UnitSystem.FT_IN);
    frame.validate();
    if (frame.getTabbedPane().getSelectedPanel()
      == frame.getTabbedPane().getMachineParametersView()) 
      frame.showMessage("Machine parameters can only be set in millimeters.");
    // Describes the current slice after the unit change; other tabs keep their status line.
    if (frame.getTabbedPane().getSelectedPanel()
      == frame.getTabbedPane().getSlicesView())
      frame.showMessage(frame.getTabbedPane().getSlicesView().describeSlice(
        frame.getTabbedPane().getSlicesView().getSliceIndex()));
  }
}
