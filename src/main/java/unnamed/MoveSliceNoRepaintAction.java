/*
 * Does the same feet-and-inches move as MoveSliceByXYAction but does not repaint the selected tab
 * afterwards. The two fields always go to toCentimetresFtIn whatever the canvas units are. An
 * accepted move hides the dialog and confirms; a refused one warns and keeps the dialog.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public final class MoveSliceNoRepaintAction
  implements ActionListener
{
  private JTextField xField;
  private JTextField yField;
  private ShaperFrame2 frame;
  
  public MoveSliceNoRepaintAction( ShaperFrame2 frame, JTextField xField, JTextField yField )
  {
    this.frame = frame;
    this.xField = xField;
    this.yField = yField;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    if (frame.boardTabs.getSlicesView().moveSlice(DimensionPanel.toCentimetresFtIn(xField.getText(),
              yField.getText()))) {
      frame.moveSliceDialog.hide();
      frame.showMessage("Slice Moved.");
    } else {
      frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
    }
  }
}
