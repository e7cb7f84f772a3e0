package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Redraws the 3D view whenever its ViewState reports a change.
 */
final class ViewRefreshObserver implements Observer {
   private BoardView3D view;

   ViewRefreshObserver(BoardView3D view) {
      this.view = view;
   }

   public final void update(Observable o, Object arg) {
      view.requestRedraw();
   }
}
