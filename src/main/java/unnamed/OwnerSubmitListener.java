/*
 * On submit, reads the trimmed name, email and message from the dialog, stores name and email in
 * prefs, then hands all three to FeedbackDialog.submitFeedback.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerSubmitListener implements ActionListener {
   
   private FeedbackDialog owner;
   
   OwnerSubmitListener(FeedbackDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      String name = owner.nameField.getText().trim();
      String email = owner.emailField.getText().trim();
      String message = owner.messageField.getText().trim();
      
      // Saved before submitting, so they persist even if the post later fails.
      AppContext.prefs.put("email",email);
      AppContext.prefs.put("name",name);
      
      FeedbackDialog.submitFeedback(owner, name, email, message);
   }
}
