/*
 * Handles the confirm button of a slice-placement dialog. It reads the typed position, converts it
 * to centimetres according to the drawing canvas's current unit system, and then calls the slices
 * view. Depending on a flag fixed at construction, it either adds a new slice or adds a clone of
 * the frame's pending slice at that position. The dialog is disposed only after that call returns,
 * so if the conversion or the add throws, the dialog stays open.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public final class AddSliceAction
  implements ActionListener
{
  /**
   * When true, the button places a clone of frame.getPendingSlice(); when false, it adds a plain
   * slice.
   */
  private boolean useSliceOffset;
  /**
   * This field and yField are passed to DimensionPanel.toCentimetresFtIn and are read only in
   * FT_IN or FT_IN_DEC.
   */
  private JTextField xField;
  private JTextField yField;
  private JDialog dialog;
  /**
   * Read with CM when the canvas is in centimetres, and with MM for every other unit system.
   */
  private JTextField valueField;
  private ShaperFrame2 frame;
  
  public AddSliceAction( ShaperFrame2 frame, boolean b, JTextField xField, JTextField yField, JDialog dialog, JTextField valueField )
  {
    this.frame = frame;
    useSliceOffset = b;
    this.xField = xField;
    this.yField = yField;
    this.dialog = dialog;
    this.valueField = valueField;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    // Any unit system other than FT_IN, FT_IN_DEC and CM ends in the last branch, which parses the
    // value as millimetres.
    if (frame.drawingCanvas.getUnits() == UnitSystem.FT_IN || frame.drawingCanvas.getUnits() == UnitSystem.FT_IN_DEC) {
      if (useSliceOffset) {
        frame.boardTabs.getSlicesView().addCloneAt(DimensionPanel.toCentimetresFtIn(xField.getText(),
                    yField.getText()), frame.getPendingSlice());
        dialog.dispose();
      } else {
        frame.boardTabs.getSlicesView().addSliceAt(DimensionPanel.toCentimetresFtIn(xField.getText(),
                    yField.getText()));
        dialog.dispose();
      }
    } else if (frame.drawingCanvas.getUnits() == UnitSystem.CM) {
      if (useSliceOffset) {
        frame.boardTabs.getSlicesView().addCloneAt(DimensionPanel.toCentimetres(valueField.getText(),
                    UnitSystem.CM), frame.getPendingSlice());
        dialog.dispose();
      } else {
        frame.boardTabs.getSlicesView().addSliceAt(DimensionPanel.toCentimetres(valueField.getText(),
                    UnitSystem.CM));
        dialog.dispose();
      }
    } else {
      if (useSliceOffset) {
        frame.boardTabs.getSlicesView().addCloneAt(DimensionPanel.toCentimetres(valueField.getText(),
                    UnitSystem.MM), frame.getPendingSlice());
        dialog.dispose();
      } else {
        frame.boardTabs.getSlicesView().addSliceAt(DimensionPanel.toCentimetres(valueField.getText(),
                    UnitSystem.MM));
        dialog.dispose();
      }
    }
  }
}
