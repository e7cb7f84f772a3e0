/*
 * Disposes the dialog given at construction whenever an action fires, releasing its window;
 * nothing else is touched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public final class DisposeDialogAction
  implements ActionListener
{
  private JDialog dialog;
  
  public DisposeDialogAction( JDialog dialog )
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    dialog.dispose();
  }
  
}
