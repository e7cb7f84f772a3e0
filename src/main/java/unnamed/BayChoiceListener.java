package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes the cut preview chosen in the bay's box into its view settings.
 */
final class BayChoiceListener implements ActionListener {
   private EditorPanel2 panel;

   BayChoiceListener(EditorPanel2 panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e) {
      panel.applyChoices();
   }
}
