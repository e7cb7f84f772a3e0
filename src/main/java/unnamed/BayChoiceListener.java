package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the bay's drawing and cut-preview boxes and its view settings in step, both ways.
 */
final class BayChoiceListener implements ActionListener, Observer {
   private EditorPanel2 panel;

   BayChoiceListener(EditorPanel2 panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e) {
      panel.applyChoices();
   }

   public final void update(Observable o, Object arg) {
      panel.showChoices();
   }
}
