package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the display to feet and inches.
 */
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
    // All five radio buttons are set here, so exactly one stays selected.
    ShaperFrame2.getFeetRadio(frame).setSelected(true);
    ShaperFrame2.getCmRadio(frame).setSelected(false);
    ShaperFrame2.getMmRadio(frame).setSelected(false);
    ShaperFrame2.getFeetDecimalRadio(frame).setSelected(false);
    ShaperFrame2.getFeetMmRadio(frame).setSelected(false);
    frame.setUnits(UnitSystem.FT_IN);
    frame.validate();
    // On the machine tab the units still change. The message only explains that machine values
    // stay in millimetres.
    if (frame.boardTabs.getSelectedTab() == frame.boardTabs.getMachineTab()) {
      frame.showMessage("Machine parameters can only be set in millimeters.");
    }
    // On the board tab, the machine value is recomputed after setUnits has run.
    if (frame.boardTabs.getSelectedTab() == frame.boardTabs.getBoardTab()) {
      frame.getDrawingCanvas().setMachineValue(frame.boardTabs.getBoardTab().convertUnits(frame.boardTabs.getBoardTab().getUnitSystem()));
    }
  }
  
}
