/*
 * Moves a slice to the position typed in a single field, always read as centimetres whatever the
 * canvas units are. If moveSlice accepts, the dialog is hidden and a confirmation shown; otherwise
 * a warning appears and the dialog stays open.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public final class MoveSliceCMAction
  implements ActionListener
{
  private JTextField valueField;
  private ShaperFrame2 frame;
  
  public MoveSliceCMAction( ShaperFrame2 frame, JTextField valueField )
  {
    this.frame = frame;
    this.valueField = valueField;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    if (frame.boardTabs.getSlicesView().moveSlice(DimensionPanel.toCentimetres(valueField.getText(),
              UnitSystem.CM))) {
      frame.moveSliceDialog.hide();
      frame.showMessage("Slice Moved.");
    } else {
      frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
    }
  }
}
