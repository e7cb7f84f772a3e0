/*
 * Hides the guide points dialog when Close is pressed; the dialog is not disposed and may be shown
 * again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener2 implements ActionListener {

  private GuidePointsDialog dialog;

  CloseListener2(GuidePointsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    this.dialog.hide();
  }  
}
