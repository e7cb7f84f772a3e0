/*
 * Moves a slice to the position in two text fields, always converted with
 * DimensionPanel.toCentimetresFtIn whatever the canvas units are.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public final class MoveSliceByXYAction
  implements ActionListener
{
  private JTextField xField;
  private JTextField yField;
  private ShaperFrame2 frame;
  
  public MoveSliceByXYAction( ShaperFrame2 frame, JTextField xField, JTextField yField )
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
      // This repaint is what separates this action from the no-repaint variant: the selected tab
      // redraws after an accepted move.
      frame.boardTabs.getSelectedPanel().repaint();
    } else {
      frame.showWarning("Slice cannot cross over nearby slices. Check your x-coordinate.");
    }
  }
  
}
