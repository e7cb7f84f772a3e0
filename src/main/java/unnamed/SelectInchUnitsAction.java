/*
 * Switches the editor to feet and inches. It selects only the feet radio among the five unit
 * radios, sets the frame's units to FT_IN and lays the frame out again. When the
 * machine-parameters tab is open, a note reminds the user that those values stay in millimetres.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SelectInchUnitsAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public SelectInchUnitsAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    // All five radios are set explicitly, one true and four false, so the menu shows exactly the
    // new unit.
    ShaperFrame2.getFeetRadio(frame).setSelected(true);
    ShaperFrame2.getCmRadio(frame).setSelected(false);
    ShaperFrame2.getMmRadio(frame).setSelected(false);
    ShaperFrame2.getFeetDecimalRadio(frame).setSelected(false);
    ShaperFrame2.getFeetMmRadio(frame).setSelected(false);
    // setUnits runs before validate, so the relayout reflects the new units.
    frame.setUnits(UnitSystem.FT_IN);
    frame.validate();
    if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getMachineParametersView()) {
      frame.showMessage("Machine parameters can only be set in millimeters.");
    }
    // On the slice tab, the current slice is described in the status line in the new units.
    if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getSlicesView()) {
      frame.getDrawingCanvas().setVolumeText(frame.boardTabs.getSlicesView().describeSlice(frame.boardTabs.getSlicesView().getSliceIndex()));
    }
  }
  
}
