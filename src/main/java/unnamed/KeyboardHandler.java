package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The key commands of the 3D view, as listed in its help window: global keys first, then the
 * arrow keys of the current key mode.
 */
final class KeyboardHandler extends KeyAdapter {
   private BoardView3D view;

   KeyboardHandler(BoardView3D view) {
      this.view = view;
   }

   @Override
   public final void keyPressed(KeyEvent e) {
      final int kc = e.getKeyCode();
      if (kc >= KeyEvent.VK_0 && kc <= KeyEvent.VK_9) {
         BoardView3D.selectPresetView(view, kc - KeyEvent.VK_0);
      }
      else if (kc == KeyEvent.VK_V) {
         view.boardModel.nextRenderMode();
         view.boardModel.fireChange();
      }
      else if (kc == KeyEvent.VK_EQUALS || kc == KeyEvent.VK_PLUS || kc == KeyEvent.VK_ADD) {
         BoardView3D.zoomIn(view);
      }
      else if (kc == KeyEvent.VK_MINUS || kc == KeyEvent.VK_SUBTRACT) {
         BoardView3D.zoomOut(view);
      }
      else if (kc == KeyEvent.VK_F) {
         BoardView3D.flipBoard(view);
      }
      else if (kc == KeyEvent.VK_SPACE) {
         view.toggleOverlay();
      }
      else if (kc == KeyEvent.VK_H) {
         BoardView3D.toggleHelp(view);
      }
      else if (kc == KeyEvent.VK_C || kc == KeyEvent.VK_ESCAPE) {
         view.setViewMode(ViewTarget.CAMERA);
      }
      else if (kc == KeyEvent.VK_B) {
         view.setViewMode(ViewTarget.BOARD);
      }
      else if (kc == KeyEvent.VK_T) {
         view.setViewMode(ViewTarget.TAIL);
      }
      else if (kc == KeyEvent.VK_N) {
         view.setViewMode(ViewTarget.NOSE);
      }
      else if (kc == KeyEvent.VK_L) {
         view.setViewMode(ViewTarget.LIGHTS);
      }
      else if (kc == KeyEvent.VK_S) {
         view.setViewMode(ViewTarget.SCENE);
      }
      else if (kc == KeyEvent.VK_W && view.viewMode == ViewTarget.SCENE) {
         // walls and room on or off, remembered for the next start
         view.boardModel.showSlices = !view.boardModel.showSlices;
         AppContext.prefs.putBoolean(Prefs.SHOW_BAY_KEY, view.boardModel.showSlices);
         view.boardModel.fireChange();
      }
      // The arrow keys (and, in camera mode, the space bar) go to the current mode.
      if (view.viewMode == ViewTarget.CAMERA)
         view.handleViewKey(e);
      else if (view.viewMode == ViewTarget.BOARD)
         view.handleBoardKey(e);
      else if (view.viewMode == ViewTarget.TAIL)
         view.handleTailKey(e);
      else if (view.viewMode == ViewTarget.NOSE)
         view.handleNoseKey(e);
      else if (view.viewMode == ViewTarget.LIGHTS)
         view.handleLightKey(e);
   }
}
