/*
 * Asks the slices view to move a slice to a typed position, converting the input to centimetres
 * according to the drawing canvas's current units. moveSlice returns whether the move was
 * accepted. On true, the move-slice dialog is hidden and a confirmation is shown. On false, only a
 * warning appears and the dialog stays open so the value can be corrected and submitted again.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public final class MoveSliceByUnitAction
  implements ActionListener
{
  private JTextField xField;
  private JTextField yField;
  /**
   * Read with CM when the canvas is in centimetres, and with MM for every other unit system that
   * is not feet-and-inches.
   */
  private JTextField valueField;
  private ShaperFrame2 frame;
  
  public MoveSliceByUnitAction( ShaperFrame2 frame, JTextField xField, JTextField yField, JTextField valueField )
  {
    this.frame = frame;
    this.xField = xField;
    this.yField = yField;
    this.valueField = valueField;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    // Feet-and-inches (also in decimal style) reads xField and yField. The other branches read valueField only.
    if (frame.drawingCanvas.getUnits() == UnitSystem.FT_IN || frame.drawingCanvas.getUnits() == UnitSystem.FT_IN_DEC) {
      // The dialog is hidden only after moveSlice accepts, so a rejected position keeps the user's
      // input in place.
      if (frame.boardTabs.getSlicesView().moveSlice(DimensionPanel.toCentimetresFtIn(
                  xField.getText(), yField.getText()))) {
        frame.moveSliceDialog.hide();
        frame.showMessage("Slice Moved.");
      } else {
        frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
      }
    } else if (frame.drawingCanvas.getUnits() == UnitSystem.CM) {
      if (frame.boardTabs.getSlicesView().moveSlice(DimensionPanel.toCentimetres(valueField.getText(),
                  UnitSystem.CM))) {
        frame.moveSliceDialog.hide();
        frame.showMessage("Sliced Moved.");
      } else {
        frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
      }
    } else if (frame.boardTabs.getSlicesView().moveSlice(DimensionPanel.toCentimetres(valueField.getText(),
              UnitSystem.MM))) {
      // Reached for any unit system other than FT_IN, FT_IN_DEC and CM, where the value is taken
      // as millimetres.
      frame.moveSliceDialog.hide();
      frame.showMessage("Sliced Moved.");
    } else {
      frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
    }
  }
  
}
