/*
 * Moves a slice to the position typed in a single field, always read as millimetres whatever the
 * canvas units are. If moveSlice accepts, the dialog is hidden and a confirmation shown; otherwise
 * a warning appears and the dialog stays open.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public final class MoveSliceMMAction
  implements ActionListener
{
  private JTextField xField;
  private ShaperFrame2 frame;
  
  public MoveSliceMMAction( ShaperFrame2 frame, JTextField xField )
  {
    this.frame = frame;
    this.xField = xField;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    if (frame.boardTabs.getSlicesView().moveSlice(DimensionPanel.toCentimetres(xField.getText(),
              UnitSystem.MM))) {
      frame.moveSliceDialog.hide();
      frame.showMessage("Slice Moved.");
    } else {
      frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
    }
  }
  
}
