/*
 * Button handler that calls the static FeedbackDialog.refresh for the dialog it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
   
   private FeedbackDialog owner;
   
   RefreshActionListener(FeedbackDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      FeedbackDialog.refresh(owner);
   }
}
