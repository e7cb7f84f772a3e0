package unnamed;

/**
 * After a handle has moved a curve point, the 3D view rebuilds its board geometry.
 */
final class ResetHandler implements Updatable {
   private BoardView3D view;

   ResetHandler(BoardView3D view) {
      this.view = view;
   }

   public final void update() {
      view.invalidateDisplay();
   }
}
