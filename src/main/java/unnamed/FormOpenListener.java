/*
 * Button handler that asks the owning FeedbackDialog to open its form under the fixed key "form".
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormOpenListener implements ActionListener {
   
   private FeedbackDialog owner;
   
   FormOpenListener(FeedbackDialog owner) {
      this.owner = owner;
   }


   public final void actionPerformed(ActionEvent e) {
      owner.openForm("form");
   }

}
